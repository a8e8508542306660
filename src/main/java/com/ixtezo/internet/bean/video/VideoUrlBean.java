/*
 * Holds one video result: video and image URLs, a reason text, an integer return code and a status
 * string, each behind a plain getter and setter. Nothing is checked or derived, so a field that
 * was never set stays null, or 0 for return_code.
 */
package com.ixtezo.internet.bean.video;

public class VideoUrlBean {

    private String url_video;

    public String getUrl_video() {
        return url_video;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }

    private String reason;
    private int return_code;
    private String url_image;
    private String status;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
