/*
 * Binds through JNA to a native library loaded from a fixed absolute path and exposes its
 * Transfer_Ethernet function, which takes one command string and returns an int.
 */
package com.bririren.epbdeviceeth;

import com.sun.jna.Library;
import com.sun.jna.Native;

//---------------: E-TAG API 有線網路串接
public class Epbmtscaleapi {
    interface MtScaleEthApi extends Library {
        //---------------------------:E-TAG API Import(mt_scale_api)
        int Transfer_Ethernet(String sCommand_Str);

        MtScaleEthApi INSTANCE = Native.loadLibrary("D:\\MtFile\\mtselfservice\\TransferEth.dll",
                        MtScaleEthApi.class);
      }
}
