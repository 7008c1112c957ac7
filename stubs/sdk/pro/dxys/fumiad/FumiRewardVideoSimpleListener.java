// Stand-in for the FuMi ad SDK (pro.dxys.fumiad): reward-video callback; onReward means the
// viewer earned the reward.
package pro.dxys.fumiad;

public abstract class FumiRewardVideoSimpleListener {
    public abstract void onReward();
}
