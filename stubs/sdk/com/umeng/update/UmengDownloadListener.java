// Stand-in for the Umeng update SDK (com.umeng.update), which can't be had: a listener for the
// download of a new version. The app only clears it (null), and no download ever happens here.
package com.umeng.update;

public interface UmengDownloadListener {
}
