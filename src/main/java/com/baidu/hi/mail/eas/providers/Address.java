/*
 * Models one mailbox as an address plus an optional display name, and converts between several
 * string forms of it. Raw header text goes in through parse or getEmailAddress, which tokenize
 * with Rfc822Tokenizer. The class also packs lists into its own compact storage format and unpacks
 * them again. Output comes from toHeader for message headers, from toString and toFriendly for
 * display, and through Parcelable for passing between components. Every constructor goes through
 * setName and setAddress, so stored values are always normalized: the name is decoded and the
 * address has its angle brackets stripped.
 */
package com.baidu.hi.mail.eas.providers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.baidu.hi.mail.eas.common.Rfc822Validator;
import com.google.common.base.Objects;
import com.baidu.hi.mail.eas.utils.Utils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.mail.utils.LogTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.decoder.DecoderUtil;

/**
 * An address identifies a single mailbox.
 */
public class Address implements Parcelable {

    /**
     * In packed strings, this control character (code 1) separates one address entry from the
     * next.
     */
    private static final char LIST_DELIMITER_EMAIL = 1;

    /**
     * In packed strings, this control character (code 2) separates an entry's address from its
     * display name.
     */
    private static final char LIST_DELIMITER_PERSONAL = 2;

    private static final Pattern REMOVE_OPTIONAL_BRACKET = Pattern.compile("^<?([^>]+)>?$");

    /**
     * Strips surrounding double quotes only when the text has no quote inside, for example
     * "\"Jane\"" becomes "Jane".
     */
    private static final Pattern REMOVE_OPTIONAL_DQUOTE = Pattern.compile("^\"?([^\"]*)\"?$");

    /**
     * Turns the backslash escapes \\ and \" back into a single backslash or quote.
     */
    private static final Pattern UNQUOTE = Pattern.compile("\\\\([\\\\\"])");

    private static final Address[] EMPTY_ADDRESS_ARRAY = new Address[0];

    public static final String ADDRESS_DELIMETER = ",";

    private static final String LOG_TAG = LogTag.getLogTag();

    private String mAddress;
    private String mName;
    /**
     * Lazily filled cache for getSimplifiedName; it starts null and is set on first use.
     */
    private String mSimplifiedName;

    public Address(String address) {
        setAddress(address);
    }

    public Address(String name, String address) {
        setName(name);
        setAddress(address);
    }

    /**
     * Unquotes, unescapes and then decodes MIME encoded words, in that order. A result that ends
     * up empty becomes null, so the quoted empty string "\"\"" yields no name.
     */
    public static String decodeAddressName(String name) {
        if (name != null) {
            name = REMOVE_OPTIONAL_DQUOTE.matcher(name).replaceAll("$1");
            name = UNQUOTE.matcher(name).replaceAll("$1");
            name = DecoderUtil.decodeEncodedWords(name);
            if (name.length() == 0) {
                name = null;
            }
        }
        return name;
    }

    /**
     * Uses only the first token of sender, and both parts are run through the HTML-to-plain-text
     * conversion. A missing name becomes "", which setName then turns into null.
     */
    public static synchronized Address getEmailAddress(String sender) {
        if (TextUtils.isEmpty(sender)) {
            return null;
        }

        String senderAddress = "";
        String senderName = "";

        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(sender);

        if (tokens.length > 0) {
            senderName = tokens[0].getName();

            if (null != senderName) {
                senderName = Utils.convertHtmlToPlainText(senderName.trim());
            } else {
                senderName = "";
            }

            senderAddress = Utils.convertHtmlToPlainText(tokens[0].getAddress());

        } else {
            if (sender != null) {
                senderAddress = Utils.convertHtmlToPlainText(sender);
            }
        }

        return new Address(senderName, senderAddress);
    }

    /**
     * Tokens without an address part are skipped, and a null or empty list counts as valid. The
     * result is false as soon as one address fails isValidAddress.
     */
    public static boolean isAllValid(String addressList) {
        if (addressList != null && addressList.length() > 0) {
            for (Rfc822Token token : Rfc822Tokenizer.tokenize(addressList)) {
                String address = token.getAddress();
                if (!TextUtils.isEmpty(address) && !isValidAddress(address)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An address must contain '@'. The part before the first '@' goes to the Rfc822Validator
     * constructor, and the validator then checks the full address.
     */
    public static boolean isValidAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        int indexOfAt = address.indexOf("@");
        if (indexOfAt != -1) {
            if (new Rfc822Validator(address.substring(0, indexOfAt)).isValid(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries are joined with LIST_DELIMITER_EMAIL, and a name follows its address after
     * LIST_DELIMITER_PERSONAL. For example, [a@x named "A", b@y] packs to "a@x" + (2) + "A" + (1)
     * + "b@y".
     */
    public static String pack(Address[] addresses) {
        if (addresses == null) {
            return null;
        }

        int count = addresses.length;
        if (count == 0) {
            return "";
        } else if (count == 1 && addresses[0].getName() == null) {
            return addresses[0].getAddress();
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i ++) {
            if (i != 0) {
                sb.append(LIST_DELIMITER_EMAIL);
            }
            Address address = addresses[i];
            sb.append(address.getAddress());
            String personal = address.getName();
            if (personal != null) {
                sb.append(LIST_DELIMITER_PERSONAL);
                sb.append(personal);
            }
        }

        return sb.toString();
    }

    /**
     * Unlike unpack, this drops tokens whose address is empty or fails isValidAddress, so the
     * result can be shorter than the token count.
     */
    public static Address[] parse(String addressList) {
        if (addressList == null || addressList.length() == 0) {
            return EMPTY_ADDRESS_ARRAY;
        }

        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressList);
        List<Address> addresses = new ArrayList<Address>();
        for (Rfc822Token token : tokens) {
            String address = token.getAddress();
            if (!TextUtils.isEmpty(address) && isValidAddress(address)) {
                String name = token.getName();
                if (TextUtils.isEmpty(name)) {
                    name = null;
                }
                addresses.add(new Address(name, address));
            }
        }
        return addresses.toArray(new Address[0]);
    }

    /**
     * Unpack the return value of {@link #pack(Address[])} to an array
     * of {@code Address} objects. Entries without a personal part become
     * addresses without a name.
     * @param addressList packed address list string.
     * @return An array of {@code Address} objects.
     */
    public static Address[] unpack(String addressList) {
        if (addressList == null || addressList.length() == 0) {
            return EMPTY_ADDRESS_ARRAY;
        }
        List<Address> addresses = new ArrayList<Address>();
        int length = addressList.length();
        int pairStartIndex = 0;
        // secondPartIndex always points at the next name delimiter not yet used, so a search runs
        // only once per named entry.
        int secondPartIndex = addressList.indexOf(LIST_DELIMITER_PERSONAL);
        while (pairStartIndex < length) {
            int pairEndIndex = addressList.indexOf(LIST_DELIMITER_EMAIL, pairStartIndex);
            if (pairEndIndex == -1) {
                pairEndIndex = length;
            }
            Address address;
            // When the next name delimiter lies at or past the end of this entry, it belongs to a
            // later entry, so this one has no name.
            if (secondPartIndex == -1 || pairEndIndex <= secondPartIndex) {
                address = new Address(null, addressList.substring(pairStartIndex, pairEndIndex));
            } else {
                address = new Address(
                        addressList.substring(secondPartIndex + 1, pairEndIndex),
                        addressList.substring(pairStartIndex, secondPartIndex));
                // Moves the search past this entry. For "a@x(2)A(1)b@y" it finds no further
                // delimiter, so "b@y" is unpacked without a name.
                secondPartIndex = addressList.indexOf(LIST_DELIMITER_PERSONAL, pairEndIndex + 1);
            }
            addresses.add(address);
            pairStartIndex = pairEndIndex + 1;
        }
        return addresses.toArray(EMPTY_ADDRESS_ARRAY);
    }

    public static Address unpackFirst(String addressList) {
        Address[] addresses = unpack(addressList);
        if (addresses.length > 0) {
            return addresses[0];
        } else {
            return null;
        }
    }

    /**
     * Two addresses are equal when their address strings match, whatever their names. hashCode
     * uses the same field, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Address) {
            return getAddress().equals(((Address)o).getAddress());
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mAddress);
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    /**
     * The value is computed on the first call and then reused, and the setters do not reset
     * mSimplifiedName. With no name, it is the local part of the address, or "" when there is no
     * '@'.
     */
    public String getSimplifiedName() {
        if (mSimplifiedName == null) {
            String name = "";
            if (TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mAddress)) {
                int pos = mAddress.indexOf('@');
                if (pos != -1) {
                    name = mAddress.substring(0, pos);
                }
                mSimplifiedName = name;
            } else if (!TextUtils.isEmpty(mName)) {
                int pos = mName.indexOf(' ');
                // Backs up over commas before the first space, so "Doe, Jane" gives pos 3 and the
                // result "Doe".
                while (pos > 0 && mName.charAt(pos - 1) == ',') {
                    pos--;
                }

                // With no space (pos -1) or a leading space (pos 0), the whole name is used.
                if (pos < 1) {
                    mSimplifiedName = mName;
                } else {
                    mSimplifiedName = mName.substring(0, pos);
                }
            } else {
                LogUtil.w(LOG_TAG, "Unable to get a simplified name");
                mSimplifiedName = "";
            }
        }

        return mSimplifiedName;
    }

    public String toFriendly() {
        if (mName != null && mName.length() > 0) {
            return mName;
        }
        return mAddress;
    }

    /**
     * The display name is encoded by mime4j for header use, while the address is inserted as is.
     */
    public String toHeader() {
        if (mName != null) {
            return EncoderUtil.encodeAddressDisplayName(mName) + " <" + mAddress + ">";
        } else {
            return mAddress;
        }
    }

    /**
     * Format an {@code Address} object into readable address string.
     * This should only be called when we display an address on screen.
     * If we need to put an address into an email header, use {@link #toHeader()}
     * or {@link #toHeader(Address[])}.
     * @see #toHeader()
     * @see #toHeader(Address[])
     * @return The formatted address string.
     */
    @Override
    public String toString() {
        if (mName == null || mName.equals(mAddress)) {
            return mAddress;
        }
        // A name that contains any RFC 822 special character, such as "Doe, Jane", is quoted so
        // the display form stays unambiguous.
        if (mName.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
            return Utils.ensureQuotedString(mName) + " <" + mAddress + ">";
        } else {
            return mName + " <" + mAddress + ">";
        }
    }

    public void setAddress(String address) {
        // Fails on a null address, because matcher needs a non-null input.
        mAddress = REMOVE_OPTIONAL_BRACKET.matcher(address).replaceAll("$1");
    }

    public void setName(String name) {
        mName = decodeAddressName(name);
    }

    /**
     * Packs a single address in the same entry format as pack(Address[]), with no entry delimiter.
     */
    public String pack() {
        String a = getAddress();
        String p = getName();
        if (p == null) {
            return a;
        } else {
            StringBuilder addressBuilder = new StringBuilder(a);
            addressBuilder.append(LIST_DELIMITER_PERSONAL);
            addressBuilder.append(p);
            return addressBuilder.toString();
        }
    }

    public static String packedToHeader(String addressList) {
        return toHeader(unpack(addressList));
    }

    public static String parseAndPack(String addressList) {
        return pack(parse(addressList));
    }

    public static String unpackToString(String addressList) {
        return toString(unpack(addressList));
    }

    /**
     * Format an array of {@code Address} objects into a string which
     * is suitable to be used in an email message header.
     * @param addresses The {@code Address} array to format.
     * @return An email header field body string.
     */
    public static String toHeader(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        if (addresses.length == 1) {
            return addresses[0].toHeader();
        }
        StringBuilder sb = new StringBuilder(addresses[0].toHeader());
        for (int i = 1; i < addresses.length; i ++) {
            sb.append(", ");
            sb.append(addresses[i].toHeader());
        }
        return sb.toString();
    }

    public static String toFriendly(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        if (addresses.length == 1) {
            return addresses[0].toFriendly();
        }
        StringBuilder sb = new StringBuilder(addresses[0].toFriendly());
        for (int i = 1; i < addresses.length; i ++) {
            sb.append(", ");
            sb.append(addresses[i].toFriendly());
        }
        return sb.toString();
    }

    /**
     * @see #toString(Address[], String)
     */
    public static String toString(Address[] addresses) {
        return toString(addresses, ADDRESS_DELIMETER);
    }

    /**
     * Format an array of {@code Address} objects into a string, separated
     * with a specific {@code delimiter}. NOTE: This method should only be
     * used for display. Use {@link #toHeader(Address[])} in any situation
     * dealing with email headers.
     */
    public static String toString(Address[] addresses, String delimiter) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        if (addresses.length == 1) {
            return addresses[0].toString();
        }
        StringBuilder sb = new StringBuilder(addresses[0].toString());
        for (int i = 1; i < addresses.length; i ++) {
            sb.append(delimiter);
            // Every entry after the first is trimmed; the first is left as is.
            sb.append(addresses[i].toString().trim());
        }
        return sb.toString();
    }


    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the address, and Address(Parcel) must read them back in that
        // same order.
        dest.writeString(mName);
        dest.writeString(mAddress);
    }

    public Address(Parcel in) {
        // The name read back passes through decodeAddressName again.
        setName(in.readString());
        setAddress(in.readString());
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(final Parcel sourceParcel) {
            return new Address(sourceParcel);
        }

        @Override
        public Address[] newArray(final int size) {
            return new Address[size];
        }
    };
}
