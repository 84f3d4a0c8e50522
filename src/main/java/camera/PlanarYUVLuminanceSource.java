/*
 * Gives ZXing a cropped view of a preview frame's leading Y bytes, one per pixel, copying rows out
 * of the raw buffer only when asked. The crop is described by left, top, width and height in frame
 * coordinates.
 */
package camera;

import com.google.zxing.LuminanceSource;

// The Y (luminance) plane of a preview frame, cropped to the framing rect.
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    public final byte[] yuvData;
    public final int dataWidth;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
                                    int left, int top, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < this.width) {
            row = new byte[this.width];
        }
        // Row y starts at (y + top) * dataWidth + left. With dataWidth 1920, top 100 and left 200,
        // row 0 starts at 192200.
        System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, row, 0, this.width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // The crop is copied one row at a time because its rows are not contiguous in the
        // full-width frame.
        byte[] matrix = new byte[this.width * this.height];
        for (int y = 0; y < this.height; y++) {
            System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, matrix, y * this.width, this.width);
        }
        return matrix;
    }
}
