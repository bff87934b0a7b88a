/*
 * Stand-in for ZBar's net.sourceforge.zbar.SymbolSet (the served ZBar AAR needs its native library): the
 * barcodes found by the last ImageScanner.scanImage.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = Collections.unmodifiableList(new ArrayList<Symbol>(symbols));
    }

    public int size() {
        return symbols.size();
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
