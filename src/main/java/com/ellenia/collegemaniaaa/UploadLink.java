/*
 * Plain data record for one shared link. Firebase Realtime Database writes it through its getters
 * and rebuilds it with the no-argument constructor and setters, giving the keys title, link,
 * uploadedby, sno and temail.
 */
package com.ellenia.collegemaniaaa;

class UploadLink {
    private String title;
    private String link;
    private String uploadedby;
    private String sno;
    private String temail;

    public UploadLink(){}

    /**
     * The first argument is stored as title and the second as link; stored key names follow the
     * getters, not these parameters.
     */
    public UploadLink(String name , String link, String uploadedby, String sno, String temail){
        this.title = name;
        this.link = link;
        this.uploadedby = uploadedby;
        this.sno=sno;
        this.temail=temail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getuploadedby() {
        return uploadedby;
    }

    public void setuploadedby(String uploadedBy) {
        this.uploadedby = uploadedBy;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getTemail() {
        return temail;
    }

    public void setTemail(String temail) {
        this.temail = temail;
    }
}
