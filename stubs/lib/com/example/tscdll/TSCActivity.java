// Stand-in for the TSC label-printer SDK's TSCActivity (com.example.tscdll, vendor jar, not served
// here), used as a plain object: a printer-device stand-in. openport succeeds for an address paired
// with the Bluetooth adapter; every TSPL command (as text) and bitmap sent while the port is open
// is kept, per printer address, and can be read with sentTo(address).
package com.example.tscdll;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TSCActivity {
    private static final Map<String, List<Object>> SENT = new HashMap<>();

    private String address;
    /** The printer this object last had open; its status can still be read after closeport. */
    private String lastAddress;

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

    /**
     * Data is only kept in this process's static map and never written anywhere. The SDK writes it
     * to the Bluetooth connection to the printer.
     */
    private void send(Object data) {
        if (address == null) throw new IllegalStateException("TSC port is not open");
        synchronized (TSCActivity.class) {
            List<Object> sent = SENT.get(address);
            if (sent == null) {
                sent = new ArrayList<>();
                SENT.put(address, sent);
            }
            sent.add(data);
        }
    }

    public String openport(String address) {
        // Only the pairing is checked here. The SDK opens a Bluetooth socket to the printer at
        // this point and gives -1 when it cannot connect.
        if (!isPaired(address)) return "-1";
        this.address = address;
        this.lastAddress = address;
        return "1";
    }

    public String closeport() {
        address = null;
        return "1";
    }

    /** Waits the given milliseconds for the printer to take the data, then closes the port. */
    public String closeport(int timeout) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return closeport();
    }

    public String sendcommand(String message) {
        send(message);
        return "1";
    }

    public String setup(int width, int height, int speed, int density, int sensor, int sensorDistance, int sensorOffset) {
        send("SIZE " + width + " mm, " + height + " mm\r\n");
        send("SPEED " + speed + "\r\n");
        send("DENSITY " + density + "\r\n");
        if (sensor == 0) {
            send("GAP " + sensorDistance + " mm, " + sensorOffset + " mm\r\n");
        } else {
            send("BLINE " + sensorDistance + " mm, " + sensorOffset + " mm\r\n");
        }
        return "1";
    }

    public String clearbuffer() {
        send("CLS\r\n");
        return "1";
    }

    public String barcode(int x, int y, String type, int height, int humanReadable, int rotation, int narrow, int wide,
                          String string) {
        send("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + humanReadable + "," + rotation + ","
                + narrow + "," + wide + ",\"" + string + "\"\r\n");
        return "1";
    }

    public String printerfont(int x, int y, String size, int rotation, int xMultiplication, int yMultiplication,
                              String string) {
        send("TEXT " + x + "," + y + ",\"" + size + "\"," + rotation + "," + xMultiplication + "," + yMultiplication
                + ",\"" + string + "\"\r\n");
        return "1";
    }

    /** The bitmap goes to the printer as a BITMAP command followed by the image. */
    public String sendbitmap(int x, int y, Bitmap bitmap) {
        send("BITMAP " + x + "," + y + "," + (bitmap.getWidth() + 7) / 8 + "," + bitmap.getHeight() + ",0,");
        send(bitmap);
        send("\r\n");
        return "1";
    }

    public String printlabel(int quantity, int copy) {
        send("PRINT " + quantity + ", " + copy + "\r\n");
        return "1";
    }

    /** An idle printer reports status 00 (ready). */
    public String printerstatus(int delay) {
        // The delay is ignored, and the status comes only from whether the address is still
        // paired. The SDK queries the printer itself.
        if (lastAddress == null) throw new IllegalStateException("TSC port is not open");
        return isPaired(lastAddress) ? "00" : "01";
    }

    public String status() {
        return printerstatus(0).equals("00") ? "Ready" : "Error";
    }

    public String downloadpcx(String filename) {
        return download(filename);
    }

    public String downloadbmp(String filename) {
        return download(filename);
    }

    public String downloadttf(String filename) {
        return download(filename);
    }

    /** Sends a file of the device's storage to the printer's memory under its name. */
    private String download(String filename) {
        byte[] data = readFile(filename);
        if (data == null) return "-1";
        send("DOWNLOAD F,\"" + filename + "\"," + data.length + "," + new String(data) + "\r\n");
        return "1";
    }

    /** Sends the contents of a file of the device's storage as commands. */
    public String sendfile(String filename) {
        byte[] data = readFile(filename);
        if (data == null) return "-1";
        send(new String(data));
        return "1";
    }

    private static byte[] readFile(String filename) {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + filename);
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
