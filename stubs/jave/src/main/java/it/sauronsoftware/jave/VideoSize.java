// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

public class VideoSize {
    /**
     * Width and height are bare package fields here, where JAVE's VideoSize gives getWidth and
     * getHeight.
     */
    final int width;
    final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
