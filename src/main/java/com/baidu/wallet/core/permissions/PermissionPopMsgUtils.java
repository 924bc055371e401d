/*
 * Builds the two-line permission explanation shown for the wallet and loan app channels.
 * isChannelSpecificPermission limits this to seven permission keys within those two channels. The
 * bold first line is a formatted resource holding the brand name and the permission's label. The
 * second line uses server text from SdkInitResponse, or a local resource when that text is empty,
 * with "#" swapped for the brand. Keys outside the seven fall back to DangerousPermissionUtils for
 * the second line.
 */
package com.baidu.wallet.core.permissions;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.utils.DangerousPermissionUtils;
import com.baidu.wallet.paysdk.datamodel.SdkInitResponse;
import com.baidu.wallet.utils.ChannelUtils;

public class PermissionPopMsgUtils implements NoProguard {
   private static final String BRAND_NAME_UMONEY = "示例贷款";
   private static final String BRAND_NAME_WALLET = "示例钱包";
   private static final String PLACEHOLDER = "#";

   private static String getBrandNameByChannel() {
      // The loan channel is checked first; in any other channel the brand is an empty string, so
      // "#" becomes just "APP".
      return ChannelUtils.isUmoneyApp()?"示例贷款":(ChannelUtils.isWalletApp()?"示例钱包":"");
   }

   // Uses the server-configured text if present, else the local resource; "#" is replaced by the brand name.
   private static String getPermissionDes(Context context, String configuredText, String resName, String brandName) {
      String description;
      if(TextUtils.isEmpty(configuredText)) {
         description = ResUtils.getString(context, resName);
      } else {
         description = configuredText;
      }

      // Every "#" is replaced, not only the first; with the wallet brand, "#" becomes "示例钱包APP".
      if((description.contains("#") && !TextUtils.isEmpty(description))) {
         description = description.replace("#", brandName + "APP");
      }

      return description;
   }

   /**
    * Unknown or empty keys give an empty label, which leaves an empty slot in the formatted first
    * line.
    */
   private static String getPermissionLabel(String permission) {
      if(TextUtils.isEmpty(permission)) {
         return "";
      } else {
         switch (permission) {
            case "storage":
               return "相册";
            case "camera":
               return "相机";
            case "contacts":
               return "通讯录";
            case "calendar":
               return "日历";
            case "sms_call":
               return "短信和通话";
            case "audio":
               return "麦克风";
            case "location":
               return "位置";
            default:
               return "";
         }
      }
   }

   /**
    * The permission must be non-null because it is switched on as a String. Each of the seven keys
    * pairs one server field with one resource name.
    */
   private static String getSecondLineByPermissionAndBrand(Context context, String permission, String brandName) {
      SdkInitResponse response = SdkInitResponse.getInstance();
      switch (permission) {
         case "storage":
            return getPermissionDes(context, response.permission_pop_album, "wallet_base_permission_album", brandName);
         case "camera":
            return getPermissionDes(context, response.permission_pop_camera, "wallet_base_permission_camera", brandName);
         case "contacts":
            return getPermissionDes(context, response.permission_pop_contacts, "wallet_base_permission_contacts", brandName);
         case "calendar":
            return getPermissionDes(context, response.permission_pop_calendar, "wallet_base_permission_calendar", brandName);
         case "sms_call":
            return getPermissionDes(context, response.permission_pop_sms_call, "wallet_base_permission_sms_call", brandName);
         case "audio":
            return getPermissionDes(context, response.permission_pop_mic, "wallet_base_permission_mic", brandName);
         case "location":
            return getPermissionDes(context, response.permission_pop_location, "wallet_base_permission_location", brandName);
      }

      // Reached only for keys not handled above; this text gets no brand substitution.
      return DangerousPermissionUtils.getInstance().getPermissionDialogDescription(context, permission);
   }

   public static boolean isChannelSpecificPermission(String permission) {
      if(TextUtils.isEmpty(permission)) {
         return false;
      } else {
         // Outside the two channels every key returns false, even a key from the list below.
         if(!ChannelUtils.isWalletApp() && !ChannelUtils.isUmoneyApp()) {
            return false;
         } else {
            switch (permission) {
               case "storage":
               case "camera":
               case "contacts":
               case "calendar":
               case "sms_call":
               case "audio":
               case "location":
                  return true;
               default:
                  return false;
            }
         }
      }
   }

   public static SpannableStringBuilder buildChannelSpecificMessage(Context context, String permission) {
      if(context != null && !TextUtils.isEmpty(permission)) {
         String brandName = getBrandNameByChannel();
         // The resource is formatted with two arguments in order: the brand name, then the
         // permission label.
         String firstLine = ResUtils.getString(context, "wallet_base_permission_line1", new Object[]{brandName, getPermissionLabel(permission)});
         String secondLine = getSecondLineByPermissionAndBrand(context, permission, brandName);
         SpannableStringBuilder builder = new SpannableStringBuilder();
         builder.append(firstLine).append("\n").append(secondLine);
         // StyleSpan(1) is Typeface.BOLD and 18 is SPAN_INCLUSIVE_INCLUSIVE. The span ends at
         // firstLine.length(), so it stops before the newline and the second line stays regular.
         builder.setSpan(new StyleSpan(1), 0, firstLine.length(), 18);
         return builder;
      } else {
         // A null context or empty key gives an empty builder rather than null.
         return new SpannableStringBuilder();
      }
   }
}
