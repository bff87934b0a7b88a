/*
 * Stand-in for ZBar's net.sourceforge.zbar.Symbol (the served ZBar AAR needs its native library): one
 * decoded barcode - its text.
 */
package net.sourceforge.zbar;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
