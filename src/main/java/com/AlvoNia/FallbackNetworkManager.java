/*
 * Keeps one static set of ad-network slots and a position in a fallback chain, shared by every
 * instance of the manager. The lifecycle methods forward pause, resume and destroy to each slot
 * that holds a network, in the fixed order F through S. getNextFallbackNetwork advances the
 * position and, when it lands on 1, creates the LeadBolt network on first use. It then marks that
 * network as a fallback wired back to this manager and asks it to show in a view chosen by its
 * priority under a given parent. resetFallbackIndex rewinds the chain, so the next advance lands
 * on 1 again.
 */
package com.AlvoNia;

import android.app.Activity;
import android.view.View;

/**
 * Every field is static, so all instances share one index and one set of networks; a reset or an
 * advance through any instance affects the others.
 */
public final class FallbackNetworkManager
  implements FallbackCallback
{
  /**
   * Created by getNextFallbackNetwork the first time the index reaches 1, then reused for all
   * later fallbacks; pause, resume and destroy reach it through this slot.
   */
  private static LeadBoltAdNetwork networkSlotK = null;
  
  private static int cachedIndexJ = -1;
  
  private static final boolean verbose = false;
  
  private static final boolean testMode = false;
  
  private static FirstSlotAdNetwork networkSlotF = null;
  
  static void placeholder() {}
  
  private static SecondSlotAdNetwork networkSlotG = null;
  
  private static ThirdSlotAdNetwork networkSlotH = null;
  
  private static DisabledAdNetwork networkSlotI = null;
  
  private static FifthSlotAdNetwork networkSlotJ = null;
  
  /**
   * Starts at 0. Each getNextFallbackNetwork call with a non-null parent raises it by one, and
   * only resetFallbackIndex sets it back to 0. It has no cap, so repeated calls keep raising it
   * past maxFallbackIndex.
   */
  private static int currentFallbackIndex = 0;
  
  private static SeventhSlotAdNetwork networkSlotL = null;
  
  private static DisabledVideoNetwork networkSlotM = null;
  
  private static NinthSlotAdNetwork networkSlotN = null;
  
  private static DisabledOfferwallNetwork networkSlotO = null;
  
  private static EleventhSlotAdNetwork networkSlotP = null;
  
  private static DisabledInterstitialNetwork networkSlotQ = null;
  
  private static DisabledBannerNetwork networkSlotR = null;
  
  private static FourteenthSlotAdNetwork networkSlotS = null;
  
  private static int cachedIndexC = -1;
  
  private static int cachedIndexD = -1;
  
  private static int cachedIndexE = -1;
  
  private static int cachedIndexF = -1;
  
  private static int cachedIndexG = -1;
  
  private static int cachedIndexH = 0;
  
  private static int cachedIndexI = -1;
  
  private static int cachedIndexK = -1;
  
  private static int cachedIndexL = -1;
  
  private static int cachedIndexM = -1;
  
  private static int cachedIndexN = -1;
  
  private static int cachedIndexO = -1;
  
  private static int cachedIndexP = -1;
  
  private static int cachedIndexQ = -1;
  
  private static int cachedIndexR = -1;
  
  private static int cachedIndexS = -1;
  
  private static int cachedIndexT = -1;
  
  private static int cachedIndexU = -1;
  
  private static int cachedIndexV = -1;
  
  private static int cachedIndexW = -1;
  
  private static int cachedIndexX = -1;
  
  private static int cachedIndexY = -1;
  
  private static int cachedIndexZ = -1;
  
  private static int cachedIndexBigA = -1;
  
  private static int cachedIndexBigB = -1;
  
  private static int cachedIndexBigC = -1;
  
  private static int cachedIndexBigD = -1;
  
  private static boolean resetPending = false;
  
  /**
   * Math.max(0, 9) is 9, so the search in getNextFallbackNetwork checks indexes up to 9 and gives
   * up at 10.
   */
  private static final int maxFallbackIndex = Math.max(0, 9);
  
  /**
   * Forwards onPause to each slot that holds a network, in the fixed order F through S. Empty
   * slots are skipped, so calling this before any network exists does nothing.
   */
  static void pauseNetworks(Activity paramActivity)
  {
    if (networkSlotF != null) {
      networkSlotF.onPause(paramActivity);
    }
    if (networkSlotG != null) {
      networkSlotG.onPause(paramActivity);
    }
    if (networkSlotH != null) {
      networkSlotH.onPause(paramActivity);
    }
    if (networkSlotI != null) {
      networkSlotI.onPause(paramActivity);
    }
    if (networkSlotJ != null) {
      networkSlotJ.onPause(paramActivity);
    }
    if (networkSlotK != null) {
      networkSlotK.onPause(paramActivity);
    }
    if (networkSlotL != null) {
      networkSlotL.onPause(paramActivity);
    }
    if (networkSlotM != null) {
      networkSlotM.onPause(paramActivity);
    }
    if (networkSlotN != null) {
      networkSlotN.onPause(paramActivity);
    }
    if (networkSlotO != null) {
      networkSlotO.onPause(paramActivity);
    }
    if (networkSlotP != null) {
      networkSlotP.onPause(paramActivity);
    }
    if (networkSlotQ != null) {
      networkSlotQ.onPause(paramActivity);
    }
    if (networkSlotR != null) {
      networkSlotR.onPause(paramActivity);
    }
    if (networkSlotS != null) {
      networkSlotS.onPause(paramActivity);
    }
  }
  
  // Only reads the slots; has no effect.
  static void checkNetworks() {
    if (networkSlotF != null) {
      FirstSlotAdNetwork network = networkSlotF;
    }
    if (networkSlotG != null) {
      SecondSlotAdNetwork network = networkSlotG;
    }
    if (networkSlotH != null) {
      ThirdSlotAdNetwork network = networkSlotH;
    }
    if (networkSlotI != null) {
      DisabledAdNetwork network = networkSlotI;
    }
    if (networkSlotJ != null) {
      FifthSlotAdNetwork network = networkSlotJ;
    }
    if (networkSlotK != null) {
      LeadBoltAdNetwork network = networkSlotK;
    }
    if (networkSlotL != null) {
      SeventhSlotAdNetwork network = networkSlotL;
    }
    if (networkSlotM != null) {
      DisabledVideoNetwork network = networkSlotM;
    }
    if (networkSlotN != null) {
      NinthSlotAdNetwork network = networkSlotN;
    }
    if (networkSlotO != null) {
      DisabledOfferwallNetwork network = networkSlotO;
    }
    if (networkSlotP != null) {
      EleventhSlotAdNetwork network = networkSlotP;
    }
    if (networkSlotQ != null) {
      DisabledInterstitialNetwork network = networkSlotQ;
    }
    if (networkSlotR != null) {
      DisabledBannerNetwork network = networkSlotR;
    }
    if (networkSlotS != null) {
      FourteenthSlotAdNetwork network = networkSlotS;
    }
  }
  
  /**
   * Mirror of pauseNetworks for onResume: it visits the same slots in the same order and skips the
   * null ones.
   */
  static void resumeNetworks(Activity paramActivity) {
    if (networkSlotF != null) {
      networkSlotF.onResume(paramActivity);
    }
    if (networkSlotG != null) {
      networkSlotG.onResume(paramActivity);
    }
    if (networkSlotH != null) {
      networkSlotH.onResume(paramActivity);
    }
    if (networkSlotI != null) {
      networkSlotI.onResume(paramActivity);
    }
    if (networkSlotJ != null) {
      networkSlotJ.onResume(paramActivity);
    }
    if (networkSlotK != null) {
      networkSlotK.onResume(paramActivity);
    }
    if (networkSlotL != null) {
      networkSlotL.onResume(paramActivity);
    }
    if (networkSlotM != null) {
      networkSlotM.onResume(paramActivity);
    }
    if (networkSlotN != null) {
      networkSlotN.onResume(paramActivity);
    }
    if (networkSlotO != null) {
      networkSlotO.onResume(paramActivity);
    }
    if (networkSlotP != null) {
      networkSlotP.onResume(paramActivity);
    }
    if (networkSlotQ != null) {
      networkSlotQ.onResume(paramActivity);
    }
    if (networkSlotR != null) {
      networkSlotR.onResume(paramActivity);
    }
    if (networkSlotS != null) {
      networkSlotS.onResume(paramActivity);
    }
  }
  
  // Only reads the slots; has no effect.
  static void checkNetworksAgain() {
    if (networkSlotF != null) {
      FirstSlotAdNetwork network = networkSlotF;
    }
    if (networkSlotG != null) {
      SecondSlotAdNetwork network = networkSlotG;
    }
    if (networkSlotH != null) {
      ThirdSlotAdNetwork network = networkSlotH;
    }
    if (networkSlotI != null) {
      DisabledAdNetwork network = networkSlotI;
    }
    if (networkSlotJ != null) {
      FifthSlotAdNetwork network = networkSlotJ;
    }
    if (networkSlotK != null) {
      LeadBoltAdNetwork network = networkSlotK;
    }
    if (networkSlotL != null) {
      SeventhSlotAdNetwork network = networkSlotL;
    }
    if (networkSlotM != null) {
      DisabledVideoNetwork network = networkSlotM;
    }
    if (networkSlotN != null) {
      NinthSlotAdNetwork network = networkSlotN;
    }
    if (networkSlotO != null) {
      DisabledOfferwallNetwork network = networkSlotO;
    }
    if (networkSlotP != null) {
      EleventhSlotAdNetwork network = networkSlotP;
    }
    if (networkSlotQ != null) {
      DisabledInterstitialNetwork network = networkSlotQ;
    }
    if (networkSlotR != null) {
      DisabledBannerNetwork network = networkSlotR;
    }
    if (networkSlotS != null) {
      FourteenthSlotAdNetwork network = networkSlotS;
    }
  }
  
  /**
   * Forwards onDestroy to every non-null slot in order F to S. The slots are not cleared
   * afterwards, so later fallbacks and lifecycle calls keep using the same LeadBolt instance.
   */
  static void destroyNetworks(Activity paramActivity) {
    if (networkSlotF != null) {
      networkSlotF.onDestroy(paramActivity);
    }
    if (networkSlotG != null) {
      networkSlotG.onDestroy(paramActivity);
    }
    if (networkSlotH != null) {
      networkSlotH.onDestroy(paramActivity);
    }
    if (networkSlotI != null) {
      networkSlotI.onDestroy(paramActivity);
    }
    if (networkSlotJ != null) {
      networkSlotJ.onDestroy(paramActivity);
    }
    if (networkSlotK != null) {
      networkSlotK.onDestroy(paramActivity);
    }
    if (networkSlotL != null) {
      networkSlotL.onDestroy(paramActivity);
    }
    if (networkSlotM != null) {
      networkSlotM.onDestroy(paramActivity);
    }
    if (networkSlotN != null) {
      networkSlotN.onDestroy(paramActivity);
    }
    if (networkSlotO != null) {
      networkSlotO.onDestroy(paramActivity);
    }
    if (networkSlotP != null) {
      networkSlotP.onDestroy(paramActivity);
    }
    if (networkSlotQ != null) {
      networkSlotQ.onDestroy(paramActivity);
    }
    if (networkSlotR != null) {
      networkSlotR.onDestroy(paramActivity);
    }
    if (networkSlotS != null) {
      networkSlotS.onDestroy(paramActivity);
    }
  }
  
  /**
   * Rewinds the chain, so the next getNextFallbackNetwork call tries index 1, which is LeadBolt,
   * again; the networks already created stay in their slots.
   */
  @Override
  public final void resetFallbackIndex()
  {
    currentFallbackIndex = 0;
  }
  
  /**
   * Moves to the next fallback slot. If a network is found and a view matching its priority exists
   * under parentView, asks it to show there. A null parentView does nothing and leaves the index
   * unchanged.
   */
  @Override
  public final void getNextFallbackNetwork(Activity activity, View parentView)
  {
    if (parentView != null) {
      // The increment is stored before the search, so the index moves on even when no network is
      // found or shown. Example: after a reset, a call sets it to 1 and picks LeadBolt; the next
      // call sets it to 2, scans 2 through 9, reaches 10 and finds nothing.
      int index = currentFallbackIndex + 1;
      currentFallbackIndex = index;
      AdNetwork network;
      // Search the fallback slots after the current index
      while (true) {
        // Past the last fallback index no network remains, and the null check below skips showing
        // anything.
        if (index > maxFallbackIndex) {
          network = null;
          break;
        }
        // LeadBolt is the first fallback; the other indexes hold no network.
        if (index != 1) {
          index++;
          continue;
        }
        // Created on first use and kept in the static slot, so every later fallback at index 1
        // shares one instance.
        if (networkSlotK == null) {
          networkSlotK = new LeadBoltAdNetwork();
        }
        network = networkSlotK;
        break;
      }
      if (network != null) {
        // Marks the network as a fallback and points its fallbackCallback at this manager, which
        // gives it access to resetFallbackIndex and getNextFallbackNetwork.
        network.fallbackCallback = this;
        network.isFallback = true;
      }
      if (network != null) {
        // The network's priority chooses the view under parentView. If no view matches, nothing is
        // shown, although the index has already advanced.
        View targetView = ViewFinder.find(parentView, network.getPriority());
        if (targetView != null) {
          // Hands the found view to the network; the method returns right after, whatever
          // canShowIn reports.
          network.canShowIn(activity, targetView);
          return;
        }
      }
      return;
    }
  }
}
