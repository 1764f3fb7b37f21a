/*
 * Runs one of three background tasks, picked by $r8$classId, using four untyped constructor slots.
 * Task 0 queries item details from the billing service in batches of ids, parses each JSON entry
 * into SkuDetails, and passes one result to the callback in zzd. Task 1 builds a zzdim ad asset
 * set from a JSON response and checks its template ids against the request config, throwing zzegx
 * on a mismatch. The default task waits on three futures and combines their values into a zzdzs.
 */
package com.android.billingclient.api;

import android.os.Bundle;
import android.os.DeadObjectException;

import androidx.room.RoomOpenHelper;

import com.selvitro.dualcamera.PlayDonateClient$$ExternalSyntheticLambda3;
import com.bumptech.glide.load.DataSource$EnumUnboxingLocalUtility;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzbvo;
import com.google.android.gms.internal.ads.zzbvq;
import com.google.android.gms.internal.ads.zzdim;
import com.google.android.gms.internal.ads.zzdrw;
import com.google.android.gms.internal.ads.zzdzs;
import com.google.android.gms.internal.ads.zzdzw;
import com.google.android.gms.internal.ads.zzegx;
import com.google.android.gms.internal.ads.zzfbt;
import com.google.android.gms.internal.ads.zzfcf;
import com.google.android.gms.internal.ads.zzfco;
import com.google.android.gms.internal.ads.zzffy;
import com.google.android.gms.internal.play_billing.zzal;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zze;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import okhttp3.Dispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class zzz implements Callable {
  // Selects which task call() runs.
  public final int $r8$classId;
  /**
   * What zza to zzd hold depends on $r8$classId; each case casts them, so slots that don't match
   * the id throw ClassCastException inside call().
   */
  public final Object zza;
  public final Object zzb;
  public final Object zzc;
  public final Object zzd;

  /**
   * Arguments fill zza to zzd in order; the task id comes last.
   */
  public zzz(Object obj, Object obj2, Object obj3, Object obj4, int i) {
    this.$r8$classId = i;
    this.zza = obj;
    this.zzb = obj2;
    this.zzc = obj3;
    this.zzd = obj4;
  }

  @Override
  public final Object call() throws zzegx, InterruptedException, ExecutionException {
    switch (this.$r8$classId) {
      case 0:
        // Task 0: zza is the billing client, zzb the item type string sent to the service, zzc the
        // list of ids, zzd the details callback.
        BillingClientImpl billingClientImpl = (BillingClientImpl) this.zza;
        String str = (String) this.zzb;
        ArrayList arrayList = (ArrayList) this.zzc;
        ArrayList arrayList2 = new ArrayList();
        int size = arrayList.size();
        int i = 0;
        // Every way out of the loop assigns this holder; after the loop its version, delegate and
        // configuration are read as response code, debug message and details list.
        RoomOpenHelper roomOpenHelper;
        // Item ids are queried in batches of 20.
        batchLoop:
        while (true) {
          // An empty id list ends here at once, with an empty details list.
          if (i >= size) {
            roomOpenHelper = new RoomOpenHelper(0, "", arrayList2, 3);
            break;
          }
          // With 45 ids the batches are [0,20), [20,40) and [40,45); the end index is clamped to
          // size.
          int i2 = i + 20;
          // Copied into a new ArrayList because putStringArrayList needs an ArrayList, not a
          // subList view.
          ArrayList arrayList3 = new ArrayList(arrayList.subList(i, i2 > size ? size : i2));
          Bundle bundle = new Bundle();
          bundle.putStringArrayList("ITEM_ID_LIST", arrayList3);
          bundle.putString("playBillingLibraryVersion", billingClientImpl.zzc);
          Bundle bundle3;
          try {
            zzan service;
            // The service reference is read under the zza lock and only the local copy is used
            // afterwards.
            synchronized (billingClientImpl.zza) {
              service = billingClientImpl.zzh;
            }
            // Any error result ends the whole query and no later batches are requested.
            if (service == null) {
              roomOpenHelper = billingClientImpl.zzaS(zzcj.zzm, 119, "Service has been reset to null.", null);
              break;
            }
            // zzp selects the zzl call, which takes an extra bundle; the extra bundle stays empty
            // when zzl is below 9.
            if (billingClientImpl.zzp) {
              String packageName = billingClientImpl.zzf_2.getPackageName();
              int i3 = billingClientImpl.zzl;
              billingClientImpl.zzB.getClass();
              if (billingClientImpl.zzw) {
                billingClientImpl.zzB.getClass();
              }
              String str2 = billingClientImpl.zzc;
              long j = billingClientImpl.zzF;
              Bundle bundle2 = new Bundle();
              if (i3 >= 9) {
                zze.zzc(bundle2, str2, j);
              }
              if (i3 >= 9) {
                bundle2.putBoolean("enablePendingPurchases", true);
              }
              bundle3 = ((zzal) service).zzl(10, packageName, str, bundle, bundle2);
            } else {
              String packageName2 = billingClientImpl.zzf_2.getPackageName();
              bundle3 = ((zzal) service).zzk(packageName2, bundle, str);
            }
          } catch (DeadObjectException e3) {
            roomOpenHelper = billingClientImpl.zzaS(zzcj.zzm, 43, "querySkuDetailsAsync got a remote exception (try to reconnect).", e3);
            break;
          } catch (Exception e4) {
            roomOpenHelper = billingClientImpl.zzaS(zzcj.zzk, 43, "querySkuDetailsAsync got a remote exception (try to reconnect).", e4);
            break;
          }
          if (bundle3 == null) {
            roomOpenHelper = billingClientImpl.zzaS(zzcj.zzC, 44, "querySkuDetailsAsync got null sku details list", null);
            break;
          }
          // A bundle without DETAILS_LIST passes on its non-zero response code; a zero code is
          // reported as code 6, since neither a list nor an error came back.
          if (!bundle3.containsKey("DETAILS_LIST")) {
            int responseCode = zze.zzb(bundle3, "BillingClient");
            String debugMessage = zze.zzh(bundle3, "BillingClient");
            if (responseCode != 0) {
              roomOpenHelper = billingClientImpl.zzaS(zzcj.zza(responseCode, debugMessage), 23, "getSkuDetails() failed. Response code: " + responseCode, null);
            } else {
              roomOpenHelper = billingClientImpl.zzaS(zzcj.zza(6, debugMessage), 45, "getSkuDetails() returned a bundle with neither an error nor a detail list.", null);
            }
            break;
          }
          ArrayList<String> stringArrayList = bundle3.getStringArrayList("DETAILS_LIST");
          if (stringArrayList == null) {
            roomOpenHelper = billingClientImpl.zzaS(zzcj.zzC, 46, "querySkuDetailsAsync got null response list", null);
            break;
          }
          // A single bad JSON entry aborts all batches through the labeled break.
          for (int i4 = 0; i4 < stringArrayList.size(); i4++) {
            SkuDetails skuDetails;
            try {
              skuDetails = new SkuDetails(stringArrayList.get(i4));
            } catch (JSONException e) {
              BillingResult decodeError = zzcj.zza(6, "Error trying to decode SkuDetails.");
              roomOpenHelper = billingClientImpl.zzaS(decodeError, 47, "Got a JSON exception trying to decode SkuDetails.", e);
              break batchLoop;
            }
            zze.zzk("BillingClient", "Got sku details: ".concat(skuDetails.toString()));
            arrayList2.add(skuDetails);
          }
          i = i2;
        }
        ((PlayDonateClient$$ExternalSyntheticLambda3) this.zzd).onSkuDetailsResponse(zzcj.zza(roomOpenHelper.version, (String) roomOpenHelper.delegate), (List) roomOpenHelper.configuration);
        // Task 0 returns nothing; its result reaches the caller only through the callback.
        return null;
      case 1:
        // Task 1: zza is a Dispatcher whose runningSyncCalls holds a zzdrw, zzb the request
        // config, zzc the ad response, zzd its JSON.
        Dispatcher dispatcher = (Dispatcher) this.zza;
        zzfcf requestConfig = (zzfcf) this.zzb;
        zzfbt adResponse = (zzfbt) this.zzc;

        JSONObject jSONObject2 = (JSONObject) this.zzd;
        // Timing mark, written only while the zzcv flag is on.
        if (((Boolean) zzbd.zzc().zzb(zzbdc.zzcv)).booleanValue()) {
          Bundle bundle4 = ((zzdrw) dispatcher.runningSyncCalls).zzg;
          DataSource$EnumUnboxingLocalUtility.m((DefaultClock) zzv.zzD(), bundle4, "native-assets-loading-basic-start");
        }
        zzdim adAssets = new zzdim();
        // A missing template_id becomes -1; each field is written under the adAssets lock.
        int optInt = jSONObject2.optInt("template_id", -1);
        synchronized (adAssets) {
          adAssets.zza = optInt;
        }
        String optString = jSONObject2.optString("custom_template_id");
        synchronized (adAssets) {
          adAssets.zzu = optString;
        }
        JSONObject optJSONObject = jSONObject2.optJSONObject("omid_settings");
        // Left null when omid_settings is absent.
        String str3 = null;
        if (optJSONObject != null) {
          str3 = optJSONObject.optString("omid_partner_name");
        }
        synchronized (adAssets) {
          adAssets.zzy = str3;
        }
        zzfco templateConfig = (zzfco) requestConfig.zza.zza;
        // The id is compared as a string, so template 3 must be listed as "3"; a missing id (-1)
        // fails unless "-1" is listed.
        if (!templateConfig.zzg.contains(Integer.toString(adAssets.zzc()))) {
          throw new zzegx(1, "Invalid template ID: " + adAssets.zzc());
        }
        // Template 3 must also carry a custom template id that appears in zzh.
        if (adAssets.zzc() == 3) {
          if (adAssets.zzA() == null) {
            throw new zzegx(1, "No custom template id for custom template ad response.");
          }
          if (!templateConfig.zzh.contains(adAssets.zzA())) {
            throw new zzegx(1, "Unexpected custom template id in the response.");
          }
        }
        // A missing rating becomes -1.0.
        double optDouble = jSONObject2.optDouble("rating", -1.0);
        synchronized (adAssets) {
          adAssets.zzr = optDouble;
        }
        String optString2 = jSONObject2.optString("headline", null);
        if (adResponse.zzM) {
          zzv.zzr();
          // With prefix P and headline "Sale" this gives "P : Sale"; a missing headline gives "P :
          // null" through string concatenation.
          optString2 = zzs.zzz() + " : " + optString2;
        }
        // Text fields are stored by key and are null when absent from the JSON.
        adAssets.zzZ("headline", optString2);
        adAssets.zzZ("body", jSONObject2.optString("body", null));
        adAssets.zzZ("call_to_action", jSONObject2.optString("call_to_action", null));
        adAssets.zzZ("store", jSONObject2.optString("store", null));
        adAssets.zzZ("price", jSONObject2.optString("price", null));
        adAssets.zzZ("advertiser", jSONObject2.optString("advertiser", null));
        return adAssets;
      default:
        // Default task: zza is a zzbvo whose zzm bundle gets a timing mark when the zzco flag is
        // on and the bundle is not null.
        if (((Boolean) zzbd.zzc().zzb(zzbdc.zzco)).booleanValue()) {
          Bundle bundle5 = ((zzbvo) this.zza).zzm;
          if (bundle5 != null) {
            DataSource$EnumUnboxingLocalUtility.m((DefaultClock) zzv.zzD(), bundle5, "http-response-ready");
          }
        }
        zzffy fourthFuture = (zzffy) this.zzd;
        zzffy thirdFuture = (zzffy) this.zzc;
        zzffy secondFuture = (zzffy) this.zzb;
        // Each get() blocks until its future completes, in the order second, third, fourth; a
        // failed future throws ExecutionException out of call().
        return new zzdzs((zzdzw) secondFuture.zzc.get(), (JSONObject) thirdFuture.zzc.get(), (zzbvq) fourthFuture.zzc.get());
    }
  }
}
