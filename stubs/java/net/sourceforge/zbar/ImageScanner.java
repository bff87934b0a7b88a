/*
 * Stand-in for ZBar's net.sourceforge.zbar.ImageScanner (the served ZBar AAR needs its native library):
 * hands the cropped luminance of a "Y800" Image on to ZXing core (served com.google.zxing:core) to decode
 * it; scanImage returns the number of barcodes found, getResults() gives them.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<Integer, Integer> config = new java.util.HashMap<Integer, Integer>();
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /** Kept for the caller; ZXing reads every row and column whatever the density. */
    public void setConfig(int symbol, int config, int value) {
        this.config.put(config, value);
    }

    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        byte[] data = image.getData();
        if (data != null && "Y800".equals(image.getFormat())
                && data.length >= image.getWidth() * image.getHeight()
                && image.getCropWidth() > 0 && image.getCropHeight() > 0) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(),
                    image.getCropX(), image.getCropY(), image.getCropWidth(), image.getCropHeight(), false);
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                found.add(new Symbol(result.getText()));
            } catch (ReaderException e) {
                // 没有找到条码
            } finally {
                reader.reset();
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
