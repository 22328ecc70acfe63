/*
 * Sends labels to a printer through TSCActivity. Each function creates a fresh TSCActivity, opens
 * the port for the given address, sends setup, drawing or bitmap commands, prints and closes the
 * port, so no connection is shared between calls. The bitmap paths send a finished image. The
 * other paths build the label from printer-side text, barcode and raw commands.
 */
package com.velmebex.express.amazon.print

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.example.tscdll.TSCActivity

import app.util2.BitmapUtils

class PrintTest {

    fun printPaper(paper:Bitmap,address:String){

        val activity = TSCActivity()
        activity.openport(address)
        // The bitmap goes to 0,0 with no setup call, so the printer's current label settings
        // apply.
        activity.sendbitmap(0, 0, paper)
        activity.printlabel(1, 1)
        activity.closeport(700)

    }

    fun printPayCode(id: Int, payCode: String,address:String) {
        val activity = TSCActivity()
        activity.openport(address)
        activity.setup(75,100,4,4,0,0,0)

        // The package count is printed as text below the barcode.
        val res = String.format("Total Package: %s", id)
        activity.printerfont(100, 200, "3", 0, 1, 1, res)
        activity.barcode(100, 0, "128", 120, 1, 0,3,3,payCode)
        activity.printlabel(1, 1)

        activity.closeport(700)

    }

    fun printPayCode2(context: Context, id: Int, payCode: String,address:String) {
        val activity = TSCActivity()
        activity.openport(address)

        val view = Print711Utils.getInstance().getPayCodeView(context, id, payCode)
        val bitmap = BitmapUtils.convertViewToBitmap(view)
        Log.e("--------------okhttp","${bitmap.width}----${bitmap.height}")

        // Label size in mm is the rendered view's bitmap size over 8 dots per mm, so it follows
        // the view's layout.
        activity.setup(bitmap.width/8,bitmap.height/8,4,10,0,0,0)
        activity.sendbitmap(0, 0, bitmap)
        activity.printlabel(1, 1)
        activity.closeport()

    }

    fun test2(){

        val address = "00:00:5E:00:53:01"

        val activity = TSCActivity()
        activity.openport(address)
        activity.printerstatus(300)
        activity.closeport(2000)

    }

    fun tscTest(address:String){

        val activity = TSCActivity()
        activity.openport(address)
        activity.downloadpcx("UL.PCX")
        activity.downloadbmp("Triangle.bmp")
        activity.downloadttf("ARIAL.TTF")

        activity.setup(70,110,4,4,0, 0,0)
        activity.clearbuffer()
        // Each raw command string ends in a newline. The counter @1 is set to "0001" and then
        // printed by the TEXT command that follows.
        activity.sendcommand("SET TEAR ON\n")
        activity.sendcommand("SET COUNTER @1 1\n")
        activity.sendcommand("@1 = \"0001\"\n")
        activity.sendcommand("TEXT 100,300,\"3\",0,1,1,@1\n")
        activity.sendcommand("PUTPCX 100,300,\"UL.PCX\"\n")
        activity.sendcommand("PUTBMP 100,520,\"Triangle.bmp\"\n")
        activity.sendcommand("TEXT 100,760,\"ARIAL.TTF\",0,15,15,\"THIS IS ARIAL FONT\"\n")
        activity.barcode(100, 100, "128", 100, 1, 0,3,3,"123456789")
        activity.printerfont(100, 250, "3", 0, 1, 1, "987654321")
        activity.printlabel(2, 1)
        // zpl.txt is sent after the label job and before the port is closed.
        activity.sendfile("zpl.txt")
        activity.closeport()


    }
}
