/*
 * Decodes a fixed Base64 string with the platform decoder and shows the resulting text as a long
 * toast in the given context.
 */
package com.jalsario.smart.puzzles.activity;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

public class Android {
    public static void showToast(Context context) {
        String str = "TW9kIEFQSyBj" + "cmVhdGVkIGJ5" +
                "IEBzb2JvZ2Ft" + "ZXIgfCB3d3cu" +
                "cGxhdGlubW9kcy5jb20=";
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        // The bytes are turned into text with the platform's default charset.
        String text = new String(data);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();

    }
}
