package com.ixtezo;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part of gif-drawable, whose native decoder does not load on the JVM: a GIF's size, read from its header. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class GifInfoHandleShadow {
    private int width, height;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        byte[] header = new byte[10];
        if (new FileInputStream(fd).read(header) == 10) {
            width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
            height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
        }
    }

    @Implementation
    protected int getWidth() { return width; }

    @Implementation
    protected int getHeight() { return height; }
}
