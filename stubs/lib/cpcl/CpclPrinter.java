// Stand-in for the CPCL printer SDK's CpclPrinter (cpcl, vendor jar, not served here): a
// printer-device stand-in. connect succeeds for an address paired with the Bluetooth adapter;
// every CPCL command (as text) and bitmap sent while connected is kept, per printer address, and
// can be read with sentTo(address).
package cpcl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import printer.IPrinter;

public class CpclPrinter implements IPrinter {
    private static final Map<String, List<Object>> SENT = new HashMap<>();
    private static final String[] BARCODE_TYPES = {"128", "39", "93", "CODABAR", "EAN13", "EAN8", "UPCA", "UPCE"};
    private static final String[] QR_LEVELS = {"L", "M", "Q", "H"};

    private String address;

    /** Everything sent to the printer at this address: command strings and bitmaps, in order. */
    public static synchronized List<Object> sentTo(String address) {
        List<Object> sent = SENT.get(address);
        return sent == null ? Collections.emptyList() : new ArrayList<>(sent);
    }

    private static boolean isPaired(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) return false;
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (address.equalsIgnoreCase(device.getAddress())) return true;
            }
        } catch (SecurityException e) {
            return false;
        }
        return false;
    }

    private void send(Object data) {
        if (address == null) throw new IllegalStateException("CPCL printer is not connected");
        synchronized (CpclPrinter.class) {
            List<Object> sent = SENT.get(address);
            if (sent == null) {
                sent = new ArrayList<>();
                SENT.put(address, sent);
            }
            sent.add(data);
        }
    }

    @Override
    public boolean connect(String name, String address) {
        if (!isPaired(address)) return false;
        this.address = address;
        return true;
    }

    @Override
    public void disconnect() {
        address = null;
    }

    @Override
    public void pageSetup(int pageWidth, int pageHeight) {
        send("! 0 200 200 " + pageHeight + " 1\r\n");
        send("PAGE-WIDTH " + pageWidth + "\r\n");
    }

    /** skip 1 feeds to the next label (FORM) before printing; horizontal is the print direction, 0 as laid out. */
    @Override
    public String print(int horizontal, int skip) {
        if (horizontal != 0) send("PAGE-ROTATE 180\r\n");
        if (skip == 1) send("FORM\r\n");
        send("PRINT\r\n");
        return "OK";
    }

    private static String rotated(String command, int rotate) {
        switch (rotate) {
            case 1:
            case 90:
                return command + "90";
            case 2:
            case 180:
                return command + "180";
            case 3:
            case 270:
                return command + "270";
            default:
                return command;
        }
    }

    @Override
    public void drawText(int textX, int textY, String text, int fontSize, int rotate, int bold, boolean underline,
                         boolean reverse) {
        if (bold > 0) send("SETBOLD " + bold + "\r\n");
        if (underline) send("UNDERLINE ON\r\n");
        if (reverse) send("INVERSE-LINE ON\r\n");
        send(rotated("TEXT", rotate) + " 24 " + fontSize + " " + textX + " " + textY + " " + text + "\r\n");
        if (reverse) send("INVERSE-LINE OFF\r\n");
        if (underline) send("UNDERLINE OFF\r\n");
        if (bold > 0) send("SETBOLD 0\r\n");
    }

    /** The text is wrapped to the box width, one TEXT line under the other, as far as the box height allows. */
    @Override
    public void drawText(int textX, int textY, int width, int height, String text, int fontSize, int rotate, int bold,
                         boolean underline, boolean reverse) {
        if (text == null) {
            drawText(textX, textY, null, fontSize, rotate, bold, underline, reverse);
            return;
        }
        Paint paint = new Paint();
        paint.setTextSize(16 + 8 * fontSize);
        int lineHeight = (int) Math.ceil(paint.getFontSpacing());
        int y = textY;
        int start = 0;
        while (start < text.length() && y + lineHeight <= textY + Math.max(height, lineHeight)) {
            int count = Math.max(1, paint.breakText(text, start, text.length(), true, width, null));
            drawText(textX, y, text.substring(start, start + count), fontSize, rotate, bold, underline, reverse);
            start += count;
            y += lineHeight;
        }
    }

    /** A dashed line (fullLine false) goes out as 8-dot dashes with 8-dot gaps. */
    @Override
    public void drawLine(int lineWidth, int startX, int startY, int endX, int endY, boolean fullLine) {
        if (fullLine) {
            send("LINE " + startX + " " + startY + " " + endX + " " + endY + " " + lineWidth + "\r\n");
            return;
        }
        double length = Math.hypot(endX - startX, endY - startY);
        for (int d = 0; d < length; d += 16) {
            double from = d / length;
            double to = Math.min(d + 8, length) / length;
            send("LINE " + Math.round(startX + (endX - startX) * from) + " " + Math.round(startY + (endY - startY) * from)
                    + " " + Math.round(startX + (endX - startX) * to) + " " + Math.round(startY + (endY - startY) * to)
                    + " " + lineWidth + "\r\n");
        }
    }

    @Override
    public void drawBox(int lineWidth, int topLeftX, int topLeftY, int bottomRightX, int bottomRightY) {
        send("BOX " + topLeftX + " " + topLeftY + " " + bottomRightX + " " + bottomRightY + " " + lineWidth + "\r\n");
    }

    /** ver is the module size (U), lel the error correction level (0 L .. 3 H). */
    @Override
    public void drawQrCode(int startX, int startY, String text, int rotate, int ver, int lel) {
        send((rotate == 0 ? "B" : "VB") + " QR " + startX + " " + startY + " M 2 U " + ver + "\r\n");
        send(QR_LEVELS[Math.max(0, Math.min(lel, 3))] + "A," + text + "\r\n");
        send("ENDQR\r\n");
    }

    @Override
    public void drawBarCode(int startX, int startY, String text, int type, int rotate, int lineWidth, int height) {
        String barcodeType = BARCODE_TYPES[Math.max(0, Math.min(type, BARCODE_TYPES.length - 1))];
        send((rotate == 0 ? "BARCODE " : "VBARCODE ") + barcodeType + " " + lineWidth + " 1 " + height + " " + startX
                + " " + startY + " " + text + "\r\n");
    }

    /** The bitmap goes to the printer as an EG (expanded graphics) command followed by the image. */
    @Override
    public void drawGraphic(int startX, int startY, int bmpSizeX, int bmpSizeY, Bitmap bmp) {
        send("EG " + (bmpSizeX + 7) / 8 + " " + bmpSizeY + " " + startX + " " + startY + " ");
        send(bmp);
        send("\r\n");
    }

    /** The bitmap goes to the printer as a CG (compressed graphics) command followed by the image. */
    @Override
    public void drawGraphic2(int startX, int startY, int bmpSizeX, int bmpSizeY, Bitmap bmp) {
        send("CG " + (bmpSizeX + 7) / 8 + " " + bmpSizeY + " " + startX + " " + startY + " ");
        send(bmp);
        send("\r\n");
    }
}
