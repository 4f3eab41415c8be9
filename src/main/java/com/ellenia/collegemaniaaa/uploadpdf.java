/*
 * Holds one uploaded item as five strings, set once by the full constructor and only read back
 * through getters, since there are no setters.
 */
package com.ellenia.collegemaniaaa;

class uploadpdf {
    private String name;
    private String url;
    private String uploadedby;
    private String sno;
    private String temail;

    /**
     * With this constructor every field stays null, so each getter returns null.
     */
    public uploadpdf(){}

    public uploadpdf(String name , String url, String uploadedby, String sno, String temail){
        this.name = name;
        this.url = url;
        this.uploadedby = uploadedby;
        this.sno=sno;
        this.temail=temail;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUploadedby() {
        return uploadedby;
    }

    public String getSno() {
        return sno;
    }

    public String getTemail() {
        return temail;
    }
}
