/*
 * Builds the user-registration mutation and attaches a snapshot of device and network details
 * taken when the mutation is constructed. The caller's input and a RegistrationInfo object go into
 * a Variables subclass as two separate fields, urmi and aimi, instead of the single input field.
 * RegistrationInfo sets its fixed fields to empty strings and stores a ScammerInfo, read from the
 * telephony and Wi-Fi services, as one JSON string made by Gson.
 */
package com.alrobex.graphql.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dating.justmen.R;
import com.google.gson.Gson;
import com.alrobex.App;
import com.alrobex.constants.Data;

import java.util.TimeZone;

public class UserRegistrationMutation extends GraphqlMutation {
  public UserRegistrationMutation(Input input) {
    super(R.string.user_registration, new UserRegistrationMutation.MutationInput(input, new RegistrationInfo()));
  }

  private static class ScammerInfo {
    String advertisingId, networkCountryIso, networkOperatorName, networkOperator, simCountryIso, simOperator, simOperatorName, timeZone, BSSID, ipAddress, SSID;

    /**
     * Reads every value from system services at construction, so each request reflects the device
     * state at that moment. If either service lookup returned null, the calls that follow it would
     * throw.
     */
    ScammerInfo() {
      TelephonyManager manager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);

      advertisingId = Data.GOOGLE_ADVERTISING_ID;
      networkCountryIso = manager.getNetworkCountryIso();
      networkOperatorName = manager.getNetworkOperatorName();
      networkOperator = manager.getNetworkOperator();
      simCountryIso = manager.getSimCountryIso();
      simOperator = manager.getSimOperator();
      simOperatorName = manager.getSimOperatorName();
      timeZone = TimeZone.getDefault().getID();

      WifiManager wifiManager = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();

      BSSID = wifiInfo.getBSSID();
      // getIpAddress returns an int, so the address is stored as the decimal text of that int, not
      // in dotted notation.
      ipAddress = String.valueOf(wifiInfo.getIpAddress());
      SSID = wifiInfo.getSSID();
    }

    @Override
    public String toString() {
      // Serializes this object's own fields with Gson, so that info becomes one JSON string nested
      // inside the request.
      return new Gson().toJson(this);
    }
  }

  private static class RegistrationInfo extends Input {
    String info;
    String affiliateFb;
    String advertiserId;
    String fbAppId;
    String iAd;

    RegistrationInfo() {
      affiliateFb = "";
      advertiserId = "";
      fbAppId = "";
      iAd = "";
      info = new ScammerInfo().toString();
    }
  }

  /**
   * Uses the no-argument Variables constructor, so the inherited input field stays null while urmi
   * and aimi carry the payload.
   */
  private static class MutationInput extends Variables {
    Input urmi;
    Input aimi;

    public MutationInput(Input urmi, Input aimi) {
      this.urmi = urmi;
      this.aimi = aimi;
    }
  }
}
