/* Stand-in for the BQMM sticker SDK's BQMMGif bean: a GIF sticker, read from the JSON keys the app's BqmmGifMessage writes. */
package com.ixdetec.bqmmsdk.bean;

import org.json.JSONObject;

import java.io.Serializable;

public class BQMMGif implements Serializable {
    private String text;
    private String sticker_id;
    private String sticker_url;
    private String gif_thumb;
    private int sticker_width;
    private int sticker_height;
    private int is_gif;

    public BQMMGif(JSONObject json) {
        text = json.optString("text", null);
        sticker_id = json.optString("md5");
        sticker_url = json.optString("main");
        gif_thumb = json.optString("gif_thumb");
        sticker_width = json.optInt("width");
        sticker_height = json.optInt("height");
        is_gif = json.optInt("is_animated");
    }

    public BQMMGif(String id, String text, int size) {
        this.text = text;
        sticker_id = id;
        sticker_url = gif_thumb = "bqmm://gif/" + id;
        sticker_width = sticker_height = size;
        is_gif = 1;
    }

    public String getText() { return text; }
    public String getSticker_id() { return sticker_id; }
    public String getSticker_url() { return sticker_url; }
    public String getGif_thumb() { return gif_thumb; }
    public int getSticker_width() { return sticker_width; }
    public int getSticker_height() { return sticker_height; }
    public int getIs_gif() { return is_gif; }
}
