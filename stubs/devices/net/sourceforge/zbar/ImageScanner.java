// Stand-in for zbar's native scanner: decodes the frame's luminance plane with zxing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    private final List<Symbol> results = new ArrayList<Symbol>();

    /**
     * Every setting, symbology enables included, is ignored in this stub, unlike zbar, which
     * applies it.
     */
    public void setConfig(int symbology, int config, int value) {
        // density only trades speed for accuracy; zxing reads every pixel
    }

    public int scanImage(Image image) {
        results.clear();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            results.add(new Symbol(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            // nothing readable in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(new ArrayList<Symbol>(results));
    }
}
