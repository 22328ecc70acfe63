// Stand-in for the CPCL printer SDK's printer interface (printer.IPrinter, vendor jar, not
// served here): connect to a Bluetooth printer, lay out a page, print it.
package printer;

import android.graphics.Bitmap;

public interface IPrinter {
    boolean connect(String name, String address);

    void disconnect();

    void pageSetup(int pageWidth, int pageHeight);

    String print(int horizontal, int skip);

    void drawText(int textX, int textY, String text, int fontSize, int rotate, int bold, boolean underline,
                  boolean reverse);

    void drawText(int textX, int textY, int width, int height, String text, int fontSize, int rotate, int bold,
                  boolean underline, boolean reverse);

    void drawLine(int lineWidth, int startX, int startY, int endX, int endY, boolean fullLine);

    void drawBox(int lineWidth, int topLeftX, int topLeftY, int bottomRightX, int bottomRightY);

    void drawQrCode(int startX, int startY, String text, int rotate, int ver, int lel);

    void drawBarCode(int startX, int startY, String text, int type, int rotate, int lineWidth, int height);

    void drawGraphic(int startX, int startY, int bmpSizeX, int bmpSizeY, Bitmap bmp);

    void drawGraphic2(int startX, int startY, int bmpSizeX, int bmpSizeY, Bitmap bmp);
}
