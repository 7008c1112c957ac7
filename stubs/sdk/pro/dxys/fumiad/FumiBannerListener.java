// Stand-in for the FuMi ad SDK (pro.dxys.fumiad): banner callbacks.
package pro.dxys.fumiad;

public interface FumiBannerListener {
    void onAdShow();

    void onError(String msg);

    void onAdClose();

    void onAdClick();
}
