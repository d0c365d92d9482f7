// Stand-in for the Umeng update SDK (com.umeng.update), which can't be had: a listener for the
// buttons of the update dialog. The app only clears it (null), and no dialog is shown here.
package com.umeng.update;

public interface UmengDialogButtonListener {
}
