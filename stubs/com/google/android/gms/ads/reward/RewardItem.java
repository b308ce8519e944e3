// Stand-in for the AdMob SDK (not served here): the reward that a watched video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
