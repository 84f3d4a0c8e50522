/*
 * Holds three fixed lists of ZXing barcode formats: eight one-dimensional formats, QR code alone,
 * and Data Matrix alone. Arrays.asList makes each list fixed-size, so calling add or remove on one
 * throws, while set would change the shared list for every reader.
 */
package scan.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.List;

// The barcode formats the camera scanner reads: one-dimensional codes, QR codes, Data Matrix.
public final class DecodeFormats {
    public static final List<BarcodeFormat> primaryFormats = Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF);
    public static final List<BarcodeFormat> secondaryFormats = Arrays.asList(BarcodeFormat.QR_CODE);
    public static final List<BarcodeFormat> tertiaryFormats = Arrays.asList(BarcodeFormat.DATA_MATRIX);
}
