/*
 * Holds one live room's data: the star's name and id, audience count, image URL and live time, all
 * kept as strings with plain getters and setters. toString prints every field in one line for
 * logging.
 */
package com.jallaren.mobilecircle.show;

public class MomoRoom {
    private String star_name;
    private String star_id;
    /**
     * Stored as text, so any numeric use requires parsing by the caller.
     */
    private String audience_num;
    private String image_url;
    private String live_time;


    public String getStar_name() {
        return star_name;
    }

    public void setStar_name(String star_name) {
        this.star_name = star_name;
    }

    public String getStar_id() {
        return star_id;
    }

    public void setStar_id(String star_id) {
        this.star_id = star_id;
    }

    public String getAudience_num() {
        return audience_num;
    }

    public void setAudience_num(String audience_num) {
        this.audience_num = audience_num;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    /**
     * Produces a string like MomoRoom{star_name='a', star_id='1', ...}. Null fields print as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "MomoRoom{" +
                "star_name='" + star_name + '\'' +
                ", star_id='" + star_id + '\'' +
                ", audience_num='" + audience_num + '\'' +
                ", image_url='" + image_url + '\'' +
                ", live_time='" + live_time + '\'' +
                '}';
    }
}
