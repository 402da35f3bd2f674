/*
 * Gives Unity-side code two helpers: copying text to the system clipboard and reading a bundled
 * asset into a byte array. loadFile opens the asset through UnityPlayer.currentActivity, so that
 * activity must already be set, and passes the stream to readtextbytes.
 */
package com.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CustomPlugin {
 
    public CustomPlugin() {
    }

    /**
     * Returns true when a File at path exists; any exception while checking is logged and treated
     * as absent.
     */
    private boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            Log.v("unity", e.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Drains the stream in 1024-byte chunks and closes it; if a read throws, the bytes gathered
     * before the failure are returned.
     */
    private byte[] readtextbytes(InputStream ins){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // read returns -1 at end of stream; each pass copies only the len bytes actually
            // filled, not the whole buffer.
            while ((len = ins.read(buffer)) != -1) {
                baos.write(buffer,0,len);
            }
            baos.close();
            ins.close();
        } catch (IOException e) {
        }
        byte[] content = baos.toByteArray();
        return content;
    }

    /**
     * Static, so it holds the manager from the most recent copy call and is shared by every
     * instance.
     */
    public static ClipboardManager clipboard = null ;
    public void copyTextToClipboard(Context context,String text) throws Exception
    {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(" ", text);
        clipboard.setPrimaryClip(clip);
    }

    public byte[] loadFile(String path){

        InputStream ins = null;
        try {
            // An IOException here, such as a missing asset, leaves ins null.
            ins = UnityPlayer.currentActivity.getAssets().open(path);
        } catch (IOException e) {
            Log.v("unity", "获取不到文件 "+e.getMessage());
        }

        // 文件不存在时返回null
        return ins == null ? null : readtextbytes(ins);
    }




}
