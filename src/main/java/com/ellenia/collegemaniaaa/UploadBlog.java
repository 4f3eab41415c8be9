/*
 * Plain data record for one blog post. Firebase Realtime Database writes it through its getters
 * and reads it back through the no-argument constructor and setters, giving the keys title, blog,
 * uploadedby, sno and temail.
 */
package com.ellenia.collegemaniaaa;

class UploadBlog {
    private String title;
    private String blog;
    private String uploadedby;
    private String sno;
    private String temail;

    public UploadBlog(){}

    /**
     * The first argument becomes title; TeacherBlog passes title, text, uploader, serial and
     * teacher email in that order.
     */
    public UploadBlog(String name , String blog, String uploadedby, String sno, String temail){
        this.title = name;
        this.blog = blog;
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

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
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
