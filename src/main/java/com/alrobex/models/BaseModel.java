/*
 * Static helpers that store, load and delete Java-serialized objects in the app's private file
 * storage, reached through App.getContext(). Failures are printed and swallowed: saving gives no
 * signal, and loading returns null for a missing file, an I/O error or an unknown class.
 */
package com.alrobex.models;

import android.content.Context;

import com.alrobex.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseModel {

    /**
     * Writes t to fileName with MODE_PRIVATE, replacing any earlier content of that file. An
     * OutOfMemoryError while writing is caught along with IOException.
     */
    public static <T extends Serializable> void saveSerializable(T t, String fileName) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = App.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(t);
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Checks for the file in getFilesDir first, so a missing file returns null without being
     * opened. The cast to T is unchecked, so a stored object of another type surfaces as a
     * ClassCastException where the caller assigns the result.
     */
    public static <T extends Serializable> T readSerializable(String fileName) {
        T t = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        File file = new File(App.getContext().getFilesDir(), fileName);
        if (file.exists()) {
            try {
                fis = App.getContext().openFileInput(fileName);
                ois = new ObjectInputStream(fis);
                //noinspection unchecked
                t = (T) ois.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return t;
    }

    /**
     * Deletes the file and ignores the boolean result, so a missing file is not reported.
     */
    public static void removeSerializable(String fileName) {
        App.getContext().deleteFile(fileName);
    }
}
