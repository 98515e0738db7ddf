/*
 * Keeps one shared manager for a streaming price feed. It builds the login request from the
 * session's credentials and batches delayed watch registrations. It also turns each raw feed line
 * into a map of field ids to values. queueMessage adds each delayed, non-ranking registration's
 * code to pendingCodes and restarts a 100 ms Timer, so a burst of requests leaves as one register
 * message with codes joined by '^'. parseQuoteLine merges quote lines' bid and ask depth into
 * per-product ten-level ladders kept between calls, while login-status lines update the session
 * and then fetch saved watchlist settings, which SaveSettingsTask posts back to the same web API
 * domain.
 */
package hk.com.lanberel.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.os.AsyncTask;
import android.text.TextUtils;

import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.util.DzhiSessionManager;
import hk.com.lanberel.util.WatchlistManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class PriceQuoteManager extends PriceStreamingManager {

    /**
     * Feed tag numbers, each name ending in its own value; the constructor turns some into string
     * keys of tagToFieldId, and parseQuoteLine compares tags 7 and 8 through intValue().
     */
    public static Integer msgCode170 = 170;
    public static Integer msgCode67 = 67;
    public static Integer msgCode69 = 69;
    public static Integer msgCode68 = 68;
    public static Integer msgCode11 = 11;
    public static Integer msgCode13 = 13;
    public static Integer msgCode57 = 57;
    public static Integer msgCode102 = 102;
    public static Integer msgCode97 = 97;
    public static Integer msgCode98 = 98;
    public static Integer msgCode99 = 99;
    public static Integer msgCode100 = 100;
    public static Integer msgCode101 = 101;
    public static Integer msgCode10 = 10;
    public static Integer msgCode12 = 12;
    public static Integer msgCode6 = 6;
    public static Integer msgCode5 = 5;
    public static Integer msgCode45 = 45;
    public static Integer msgCode146 = 146;
    public static Integer msgCode14 = 14;
    public static Integer msgCode15 = 15;
    public static Integer msgCode25 = 25;
    public static Integer msgCode76 = 76;
    public static Integer msgCode125 = 125;
    public static Integer msgCode135 = 135;
    public static Integer msgCode149 = 149;
    public static Integer msgCode40 = 40;
    public static Integer msgCode208 = 208;
    public static Integer msgCode145 = 145;
    public static Integer msgCode201 = 201;
    public static Integer msgCode203 = 203;
    public static Integer msgCode111 = 111;
    public static Integer msgCode112 = 112;
    public static Integer msgCode113 = 113;
    public static Integer msgCode22 = 22;
    public static Integer msgCode23 = 23;
    public static Integer msgCode21 = 21;
    public static Integer msgCode4 = 4;
    public static Integer msgCode3 = 3;
    public static Integer msgCode147 = 147;
    public static Integer msgCode51 = 51;
    public static Integer msgCode29 = 29;
    public static Integer msgCode202 = 202;
    public static Integer msgCode127 = 127;
    public static Integer msgCode47 = 47;
    public static Integer msgCode24 = 24;
    public static Integer msgCode41 = 41;
    public static Integer msgCode28 = 28;
    public static Integer msgCode140 = 140;
    public static Integer msgCode139 = 139;
    public static Integer msgCode63 = 63;
    public static Integer msgCode42 = 42;
    public static Integer msgCode88 = 88;
    public static Integer msgCode93 = 93;
    public static Integer msgCode119 = 119;
    public static Integer msgCode104 = 104;
    public static Integer msgCode123 = 123;
    public static Integer msgCode185 = 185;
    public static Integer msgCode186 = 186;
    public static Integer msgCode32 = 32;
    public static Integer msgCode36 = 36;
    public static Integer msgCode167 = 167;
    public static Integer msgCode168 = 168;
    public static Integer msgCode73 = 73;
    public static Integer msgCode53 = 53;
    public static Integer msgCode159 = 159;
    public static Integer msgCode61 = 61;
    public static Integer msgCode211 = 211;
    public static Integer msgCode62 = 62;
    public static Integer msgCode58 = 58;
    public static Integer msgCode59 = 59;
    public static Integer msgCode124 = 124;
    public static Integer msgCode60 = 60;
    public static Integer msgCode39 = 39;
    public static Integer msgCode38 = 38;
    public static Integer msgCode37 = 37;
    public static Integer msgCode169 = 169;
    public static Integer msgCode74 = 74;
    public static Integer msgCode50 = 50;
    public static Integer msgCode209 = 209;
    public static Integer msgCode55 = 55;
    public static Integer msgCode56 = 56;
    public static Integer msgCode89 = 89;
    public static Integer msgCode90 = 90;
    public static Integer msgCode91 = 91;
    public static Integer msgCode92 = 92;
    public static Integer msgCode128 = 128;
    public static Integer msgCode129 = 129;
    public static Integer msgCode130 = 130;
    public static Integer msgCode54 = 54;
    public static Integer msgCode26 = 26;
    public static Integer msgCode160 = 160;
    public static Integer msgCode166 = 166;
    public static Integer msgCode164 = 164;
    public static Integer msgCode162 = 162;
    public static Integer msgCode163 = 163;
    public static Integer msgCode155 = 155;
    public static Integer msgCode156 = 156;
    public static Integer msgCode191 = 191;
    public static Integer msgCode106 = 106;
    public static Integer msgCode107 = 107;
    public static Integer msgCode108 = 108;
    public static Integer msgCode109 = 109;
    public static Integer msgCode31 = 31;
    public static Integer msgCode154 = 154;
    public static Integer msgCode157 = 157;
    public static Integer msgCode158 = 158;
    public static Integer msgCode27 = 27;
    public static Integer msgCode131 = 131;
    public static Integer msgCode1 = 1;
    public static Integer msgCode141 = 141;
    public static Integer msgCode136 = 136;
    public static Integer msgCode161 = 161;
    public static Integer msgCode96 = 96;
    public static Integer msgCode87 = 87;
    public static Integer msgCode103 = 103;
    public static Integer msgCode105 = 105;
    public static Integer msgCode114 = 114;
    public static Integer msgCode8 = 8;
    public static Integer msgCode7 = 7;
    public static Integer msgCode134 = 134;
    public static Integer msgCode133 = 133;
    public static Integer msgCode70 = 70;
    public static Integer msgCode72 = 72;
    public static Integer msgCode71 = 71;
    public static Integer msgCode46 = 46;
    public static Integer msgCode66 = 66;
    public static Integer msgCode193 = 193;
    public static Integer msgCode177 = 177;
    public static Integer msgCode189 = 189;
    public static Integer msgCode178 = 178;
    public static Integer msgCode180 = 180;
    public static Integer msgCode190 = 190;
    public static Integer msgCode179 = 179;
    public static Integer msgCode49 = 49;
    public static Integer msgCode137 = 137;
    public static Integer msgCode138 = 138;
    public static Integer msgCode142 = 142;
    public static Integer msgCode65 = 65;
    public static Integer msgCode205 = 205;
    public static Integer msgCode206 = 206;
    public static Integer msgCode204 = 204;
    public static Integer msgCode207 = 207;
    public static Integer msgCode200 = 200;
    public static Integer msgCode143 = 143;
    public static Integer msgCode144 = 144;
    public static Integer msgCode199 = 199;
    public static Integer msgCode197 = 197;
    public static Integer msgCode198 = 198;
    public static Integer msgCode171 = 171;
    public static Integer msgCode172 = 172;
    public static Integer msgCode212 = 212;
    public static Integer msgCode30 = 30;
    public static Integer msgCode148 = 148;
    public static Integer msgCode126 = 126;
    public static Integer msgCode34 = 34;
    public static Integer msgCode33 = 33;
    public static Integer msgCode210 = 210;
    public static Integer msgCode152 = 152;
    public static Integer msgCode116 = 116;
    public static Integer msgCode153 = 153;
    public static Integer msgCode151 = 151;
    public static Integer msgCode150 = 150;
    public static Integer msgCode43 = 43;
    public static Integer msgCode44 = 44;
    public static Integer msgCode35 = 35;
    public static Integer msgCode64 = 64;
    public static Integer msgCode174 = 174;
    public static Integer msgCode176 = 176;
    public static Integer msgCode175 = 175;
    public static Integer msgCode173 = 173;
    public static Integer msgCode188 = 188;
    public static Integer msgCode187 = 187;
    public static Integer msgCode77 = 77;
    public static Integer msgCode86 = 86;
    public static Integer msgCode78 = 78;
    public static Integer msgCode79 = 79;
    public static Integer msgCode80 = 80;
    public static Integer msgCode81 = 81;
    public static Integer msgCode82 = 82;
    public static Integer msgCode83 = 83;
    public static Integer msgCode84 = 84;
    public static Integer msgCode85 = 85;
    public static Integer msgCode48 = 48;
    public static Integer msgCode52 = 52;
    public static Integer msgCode94 = 94;
    public static Integer msgCode95 = 95;
    public static Integer msgCode120 = 120;
    public static Integer msgCode117 = 117;
    public static Integer msgCode110 = 110;
    public static Integer msgCode121 = 121;
    public static Integer msgCode122 = 122;
    public static Integer msgCode115 = 115;
    public static Integer msgCode118 = 118;
    public static Integer msgCode194 = 194;
    public static Integer msgCode195 = 195;
    public static Integer msgCode75 = 75;
    public static Integer msgCode16 = 16;
    public static Integer msgCode20 = 20;
    public static Integer msgCode2 = 2;
    public static Integer msgCode18 = 18;
    public static Integer msgCode19 = 19;
    public static Integer msgCode17 = 17;
    public static Integer msgCode165 = 165;
    public static Integer msgCode196 = 196;
    public static Integer msgCode9 = 9;
    public static Integer msgCode192 = 192;
    public static Integer msgCode182 = 182;
    public static Integer msgCode184 = 184;
    public static Integer msgCode183 = 183;
    public static Integer msgCode181 = 181;
    public static Integer msgCode132 = 132;
    public static Integer msgCode213 = 213;
    public static Integer msgCode214 = 214;
    public static Integer msgCode215 = 215;
    public static Integer msgCode216 = 216;
    public static Integer msgCode217 = 217;
    public static Integer msgCode218 = 218;
    public static Integer msgCode219 = 219;
    public static Integer msgCode220 = 220;
    public static Integer msgCode221 = 221;
    public static Integer msgCode222 = 222;
    public static Integer msgCode223 = 223;
    public static Integer msgCode224 = 224;
    public static Integer msgCode225 = 225;
    public static Integer msgCode226 = 226;
    public static Integer msgCode227 = 227;
    public static Integer msgCode228 = 228;
    public static Integer msgCode229 = 229;
    public static Integer msgCode230 = 230;
    public static Integer msgCode231 = 231;
    public static Integer msgCode232 = 232;
    public static Integer msgCode233 = 233;
    public static Integer msgCode234 = 234;
    public static Integer msgCode235 = 235;
    public static Integer msgCode236 = 236;
    public static Integer msgCode237 = 237;
    public static Integer msgCode238 = 238;
    public static Integer msgCode239 = 239;
    public static Integer msgCode240 = 240;
    public static Integer msgCode241 = 241;
    public static Integer msgCode242 = 242;
    public static Integer msgCode243 = 243;
    public static Integer msgCode244 = 244;
    public static Integer msgCode245 = 245;
    public static Integer msgCode246 = 246;
    public static Integer msgCode247 = 247;
    public static Integer msgCode248 = 248;
    public static Integer msgCode249 = 249;
    public static Integer msgCode250 = 250;
    public static Integer msgCode251 = 251;
    public static Integer msgCode252 = 252;
    public static Integer msgCode253 = 253;
    public static Integer msgCode254 = 254;
    public static Integer msgCode255 = 255;
    public static Integer msgCode256 = 256;
    public static Integer msgCode257 = 257;
    public static Integer msgCode258 = 258;
    public static Integer msgCode259 = 259;
    public static Integer msgCode260 = 260;
    public static Integer msgCode261 = 261;
    public static Integer msgCode262 = 262;
    public static Integer msgCode263 = 263;
    public static Integer msgCode264 = 264;
    public static Integer msgCode265 = 265;
    public static Integer msgCode266 = 266;
    public static Integer msgCode267 = 267;
    public static Integer msgCode268 = 268;
    public static Integer msgCode269 = 269;
    public static Integer msgCode270 = 270;
    public static Integer msgCode271 = 271;
    public static Integer msgCode272 = 272;
    public static Integer msgCode273 = 273;
    public static Integer msgCode274 = 274;
    public static Integer msgCode275 = 275;
    public static Integer msgCode276 = 276;
    public static Integer msgCode277 = 277;
    public static Integer msgCode278 = 278;
    public static Integer msgCode279 = 279;
    public static Integer msgCode280 = 280;
    public static Integer msgCode281 = 281;
    public static Integer msgCode282 = 282;
    public static Integer msgCode283 = 283;
    public static Integer msgCode284 = 284;
    public static Integer msgCode285 = 285;
    public static Integer msgCode286 = 286;
    public static Integer msgCode287 = 287;
    public static Integer msgCode288 = 288;
    public static Integer msgCode289 = 289;
    public static Integer msgCode290 = 290;
    public static Integer msgCode291 = 291;
    public static Integer msgCode292 = 292;
    public static Integer msgCode293 = 293;
    public static Integer msgCode294 = 294;
    public static Integer msgCode295 = 295;
    public static Integer msgCode296 = 296;
    public static Integer msgCode297 = 297;
    public static Integer msgCode298 = 298;
    public static Integer msgCode299 = 299;
    public static Integer msgCode300 = 300;
    public static Integer msgCodeNone = 9999999;

    public static String channelCode = "83";

    /**
     * Created eagerly when the class loads; getInstance hands out this one object.
     */
    private final static PriceQuoteManager INSTANCE = new PriceQuoteManager();

    /**
     * Codes waiting for the next batched register message; queueMessage and the timer task both
     * lock this list before touching it.
     */
    ArrayList<String> pendingCodes = new ArrayList<>();
    /**
     * Timer for the batch now pending; each new delayed request cancels it and schedules a fresh
     * one, so sending waits until 100 ms pass with no new request.
     */
    Timer delayTimer;
    /**
     * Bid ladders (tag 7) keyed by "exchange:product", ten levels each; they live across
     * parseQuoteLine calls, so a line that updates only some levels keeps the rest from earlier
     * lines.
     */
    private HashMap<String, String[]> primaryQuoteSlots = new HashMap<>();
    /**
     * Ask ladders (tag 8), kept the same way as primaryQuoteSlots.
     */
    private HashMap<String, String[]> secondaryQuoteSlots = new HashMap<>();
    /**
     * Maps a feed tag written as its decimal string, for example "1", to the TAG_ field id its
     * value is stored under; other tags, apart from the depth ladders of 7 and 8, reach the map
     * only under their 999-prefixed key.
     */
    private HashMap<String, Integer> tagToFieldId = new HashMap<>();

    /**
     * Keys are built as strings because parseQuoteLine looks each tag up as the text it splits
     * from the feed, not as a number.
     */
    private PriceQuoteManager() {
        super();
        tagToFieldId.put("" + msgCode1, TAG_NOMINAL);
        tagToFieldId.put("" + msgCode24, TAG_NAME);

        tagToFieldId.put("" + msgCode66, TAG_KEY_3);
        tagToFieldId.put("" + msgCode21, TAG_KEY_4);
        tagToFieldId.put("" + msgCode22, TAG_KEY_5);
        tagToFieldId.put("" + msgCode23, TAG_KEY_6);
        tagToFieldId.put("" + msgCode3, TAG_KEY_7);
        tagToFieldId.put("" + msgCode4, TAG_KEY_8);
        tagToFieldId.put("" + msgCode26, TAG_LOT_SIZE);

        tagToFieldId.put("" + msgCode12, TAG_KEY_24);
        tagToFieldId.put("" + msgCode13, TAG_KEY_25);
        tagToFieldId.put("" + msgCode145, TAG_KEY_28);
        tagToFieldId.put("" + msgCode131, TAG_KEY_29);

        tagToFieldId.put("" + msgCode10, TAG_KEY_11);
        tagToFieldId.put("" + msgCode11, TAG_KEY_12);
        tagToFieldId.put("" + msgCode18, TAG_KEY_13);
        tagToFieldId.put("" + msgCode17, TAG_KEY_15);
        tagToFieldId.put("" + msgCode210, TAG_KEY_10);
        tagToFieldId.put("" + msgCode60, TAG_KEY_30);

    }

    /**
     * Returns the single shared instance; the constructor is private, so this is
     * the only way to reach it.
     */
    public static PriceQuoteManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the pending codes with '^' and cuts the trailing separator, so ["A", "B"] becomes
     * "A^B"; both callers run it while holding the pendingCodes lock.
     */
    private String joinPendingCodes() {
        StringBuilder codes = new StringBuilder();
        for (String code : pendingCodes) {
            codes.append(code);
            codes.append("^");
        }
        codes.setLength(codes.length() - 1);
        return codes.toString();
    }

    /**
     * Returns null, so no login message is built, when either the username or the password is
     * missing; otherwise the request carries the current session token as its suffix, with format
     * 102.
     */
    @Override
    public final PriceLoginRequestMessage getPriceLoginRequestMessage() {

        if (DzhiSessionManager.getInstance().getUsername() == null
                || DzhiSessionManager.getInstance().getPassword() == null) return null;

        PriceLoginRequestMessage priceLoginRequestMessage = new PriceLoginRequestMessage();
        priceLoginRequestMessage.format = 102;
        priceLoginRequestMessage.loginSuffix = DzhiSessionManager.getInstance().sessionToken;
        priceLoginRequestMessage.loginUser = DzhiSessionManager.getInstance().getUsername();
        priceLoginRequestMessage.loginPassword = DzhiSessionManager.getInstance().getPassword();
        return priceLoginRequestMessage;
    }

    /**
     * Works on msg2.copy() with format 102. Delayed, non-ranking register requests are debounced:
     * requests for A, B and C arriving 40 ms apart leave as one message with code string "A^B^C"
     * about 100 ms after C arrives.
     */
    @Override
    public final void queueMessage(Message2 msg2) {

        msg2 = msg2.copy();
        msg2.setMessageFormat(102);
        msg2.isValid();

        // Only register requests can be batched; any other message type goes straight to the
        // superclass queue.
        if (msg2 instanceof PriceRegisterRequestMessage) {
            PriceRegisterRequestMessage requestMessage = (PriceRegisterRequestMessage) msg2;
            // delayed, non-ranking registrations are batched and sent together after a short delay
            if (requestMessage.getDelayed() && !requestMessage.isRankingRequestMessage()) {

                // pendingCodes is read and cleared on the Timer thread while this method adds to
                // it on the caller's thread. Both sides lock pendingCodes while touching it.
                synchronized (pendingCodes) {
                    pendingCodes.add(requestMessage.getCodeString());
                }

                // Cancelling the previous timer drops its task if it has not run yet, so the codes
                // it would have sent stay in pendingCodes for the new timer; purge releases the
                // cancelled task, and errors here are only logged.
                try {
                    if (delayTimer != null) {
                        delayTimer.cancel();
                        delayTimer.purge();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // A new Timer, with its own thread, is made for each request; its task fires once
                // after 100 ms.
                delayTimer = new Timer();
                delayTimer.schedule(new TimerTask() {
                    @Override
                    public final void run() {
                        // Runs on the Timer's thread. The codes are joined and the list is cleared
                        // inside one locked block, so no code can be added between the join and
                        // the clear.
                        PriceRegisterRequestMessage priceRegisterRequestMessage = new PriceRegisterRequestMessage();
                        synchronized (pendingCodes) {
                        new StringBuilder("initiateDelaytimercall start : ").append(joinPendingCodes());

                        priceRegisterRequestMessage.format = 102;
                        priceRegisterRequestMessage.setDelayed(true);
                        priceRegisterRequestMessage.setRankingRequestMessage(false);

                        priceRegisterRequestMessage.setCodeString(joinPendingCodes());
                        pendingCodes.clear();
                        }
                        priceRegisterRequestMessage.isValid();
                        // Queued through superQueueMessage rather than queueMessage: this message
                        // is itself delayed and non-ranking, so the override would put its codes
                        // back into pendingCodes and start another timer.
                        superQueueMessage(priceRegisterRequestMessage);

                        new StringBuilder("initiateDelaytimercall end : ")
                                .append(priceRegisterRequestMessage.getCodeStringRaw());


                    }
                }, 100);

            } else {
                super.queueMessage(msg2);
            }
        } else {
            super.queueMessage(msg2);
        }
    }

    /**
     * Turns one feed line into a map of field id to value. Returns null when the line is null, has
     * fewer than three slots, has "PRO_CHG" in slot 2, has a slot 0 shorter than two characters,
     * or fails outside the per-field handling. Slot 0 picks the kind of line: an RD, RS or UD
     * prefix marks a quote line, and exactly "CMLO" marks a login status. Any other slot 0 that
     * passes the checks still returns a map holding only TAG_UPDATE_TIME.
     */
    @Override
    final HashMap<Integer, String> parseQuoteLine(String message) {


        if (message == null) return null;

        try {
            String[] slotsBySlash;

            // U+001C, the ASCII file-separator control character, divides the line into slots.
            slotsBySlash = message.split("[\\u001C]");

            if (slotsBySlash.length < 3) {
                new StringBuilder("pricev2_parseDataToDictionaryForResponse2 : ").append(slotsBySlash);
                return null;
            }

            new StringBuilder("pricev2_parseDataToDictionaryForResponse3 : ").append(slotsBySlash.length);

            if (slotsBySlash[2].equals("PRO_CHG")) {
                return null;
            }


            new StringBuilder("pricev2_parseDataToDictionaryForResponse4 : ").append(slotsBySlash.length);

            // Slot 0 needs at least two characters for the prefix check below.
            if (slotsBySlash[0].length() < 2) {
                return null;
            }

            new StringBuilder("pricev2_parseDataToDictionaryForResponse5 : ").append(slotsBySlash.length);

            // Only the first two characters choose the quote branch, so "RD", "RDX" and the like
            // all qualify, while the login branch needs slot 0 to be exactly "CMLO".
            String firstTwoChars = slotsBySlash[0].substring(0, 2);
            HashMap<Integer, String> returnMap = new HashMap<>();

            if (firstTwoChars.equals("RD") ||
                    firstTwoChars.equals("RS") ||
                    firstTwoChars.equals("UD")) {

                // Slot 0 is "prefix^exchange" and slot 1 is the product. For example, slot 0
                // "RD^X" with slot 1 "700*" gives TAG_SOURCE "QUOTE_DLY", TAG_EXCHANGE "X",
                // TAG_PRODUCT "700" and innerKey "X:700".
                String exchangeProductKey = slotsBySlash[0];
                String exchangeProductKeySplit[] = splitByCaret(exchangeProductKey);
                // Slot 0 with neither '^' nor '=' yields no exchange, so the whole line is
                // dropped.
                if (exchangeProductKeySplit == null) return null;

                // get QUOTE or QUOTE_DLY
                if (slotsBySlash[1].indexOf('*') != -1) {
                    // A '*' anywhere in the product marks delayed data; every '*' is removed
                    // before the product is stored or used in innerKey.
                    returnMap.put(TAG_SOURCE, "QUOTE_DLY");
                    slotsBySlash[1] = slotsBySlash[1].replace("*", "");
                    new StringBuilder("pricev2_parseDataToDictionaryForResponse2 2 QUOTE_DLY ").append(exchangeProductKeySplit[1]).append(" ").append(TAG_PRODUCT);
                } else {
                    returnMap.put(TAG_SOURCE, "QUOTE");
                    new StringBuilder("pricev2_parseDataToDictionaryForResponse2 2 QUOTE ").append(exchangeProductKeySplit[1]).append(" ").append(TAG_PRODUCT);
                }

                returnMap.put(TAG_EXCHANGE, exchangeProductKeySplit[1]);
                returnMap.put(TAG_PRODUCT, slotsBySlash[1]);

                // innerKey names this product's bid and ask ladders in primaryQuoteSlots and
                // secondaryQuoteSlots.
                String innerKey = String.format("%s:%s", exchangeProductKeySplit[1], slotsBySlash[1]);

                // Slots 2 onward are "tag^value" fields. Each one is handled inside its own try,
                // so a malformed field, such as one whose tag is not a number, is logged and
                // skipped while the rest of the line is still read.
                for (int j = slotsBySlash.length, i = 2; i < j; i++) {

                    try {
                        // Empty slots are skipped outright.
                        if (slotsBySlash[i].length() > 0) {

                            String slotsByCaret[] = splitByCaret(slotsBySlash[i]);
                            // A field with neither '^' nor '=' is skipped.
                            if (slotsByCaret == null) continue;

                            if (slotsByCaret[1].length() > 0) {

                                // the system feed carries the FD service token in tag 167
                                try {
                                    // On the "LANBEREL:SYS" line, tag 167 updates the service token,
                                    // and the whole line then returns null without publishing a
                                    // map. Any tags after 167 are not processed.
                                    if (innerKey.equals("LANBEREL:SYS") && slotsByCaret[0].equals("167")) {
                                        SessionManager.getInstance().getUserSetting().updateLanberelFDServiceV2TokenFromPriceFeed(slotsByCaret[1]);
                                        return null;
                                    }
                                } catch (Throwable e) {
                                }

                                // If the token update above throws, the field falls through to
                                // here like any other. A field is used only when the user setting
                                // accepts this tag for slot 0; a rejected field adds nothing to
                                // the map, not even its 999 key.
                                if (SessionManager.getInstance().getUserSetting().PriceQuoteTagFilteredForExchange(slotsBySlash[0], slotsByCaret[0])) {

                                    // A mapped tag's value goes under its TAG_ id, so "1^12.3"
                                    // puts "12.3" under TAG_NOMINAL.
                                    Integer fieldId = tagToFieldId.get(slotsByCaret[0]);
                                    if (fieldId != null) {
                                        new StringBuilder("parseDataToDictionaryForResponse:gibson ").append(fieldId).append(" / ").append(slotsByCaret[1]);
                                        returnMap.put(fieldId, slotsByCaret[1]);

                                    } else {

                                        // tags 7 and 8 carry '@'-separated depth levels
                                        String[] slotsByAt;
                                        // Depth fields are read only when the value starts with
                                        // "0|". Other forms of tags 7 and 8 still get their 999
                                        // key but leave the ladders untouched.
                                        if (Integer.parseInt(slotsByCaret[0]) == msgCode7.intValue()) {
                                            if (slotsByCaret[1].startsWith("0|")) {
                                                // For example, "0|1,500,12.3@2,2k,12.2" splits at
                                                // '@', and the first piece loses its "0|". Level 1
                                                // then becomes "500,0.1,12.3" and level 2 becomes
                                                // "2000,0.1,12.2" in the ladder for innerKey.
                                                slotsByAt = slotsByCaret[1].split("@");
                                                // The ladder is the array held in primaryQuoteSlots,
                                                // so filling it updates the stored array; levels
                                                // absent from this line keep their earlier values.
                                                String[] ladder = quoteSlots(innerKey, 0);
                                                for (int k = 0; k < slotsByAt.length; k++) {
                                                    if (k == 0) {
                                                        slotsByAt[k] = slotsByAt[k].substring(2);
                                                    }
                                                    fillQuoteSlot(slotsByAt[k], ladder);
                                                }
                                                // TAG_BID gets all ten levels joined with '@',
                                                // including levels set by earlier lines.
                                                returnMap.put(TAG_BID, joinWithAt(ladder));
                                            }
                                        }
                                        if (Integer.parseInt(slotsByCaret[0]) == msgCode8.intValue()) {
                                            if (slotsByCaret[1].startsWith("0|")) {
                                                slotsByAt = slotsByCaret[1].split("@");
                                                // Same steps as tag 7, but on the ask ladder in
                                                // secondaryQuoteSlots, published under TAG_ASK.
                                                String[] ladder = quoteSlots(innerKey, 1);
                                                for (int k = 0; k < slotsByAt.length; k++) {
                                                    if (k == 0) {
                                                        slotsByAt[k] = slotsByAt[k].substring(2);
                                                    }
                                                    fillQuoteSlot(slotsByAt[k], ladder);
                                                }
                                                returnMap.put(TAG_ASK, joinWithAt(ladder));
                                            }
                                        }
                                    }

                                    //all tag 999XX
                                    int mediumField = Integer.parseInt(String.format("999%s", slotsByCaret[0]));
                                    // Every accepted field is also stored under its tag prefixed
                                    // with 999, so tag 15 gives key 99915; a mapped tag therefore
                                    // appears twice in the map.
                                    returnMap.put(mediumField, slotsByCaret[1]);
                                }

                            } else {
                                // A field with an empty value, such as "15^", bypasses the token
                                // check and the tag filter. It is stored under its bare tag
                                // number, here 15, with the user setting's default empty string.
                                int mediumField = Integer.parseInt(slotsByCaret[0]);
                                returnMap.put(mediumField, SessionManager.getInstance().getUserSetting().PriceQuoteDefaultEmptyString);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            } else if (slotsBySlash[0].equals("CMLO")) {

                // Login-status line: slot 1 holds the result, slot 3 a "code^value" token field
                // and slot 4 a "code^value" entitlement field, each split only if the line has
                // that slot.
                boolean isLogoutRequested = false;

                String[] usernameToken = slotsBySlash.length > 3 ? splitByCaret(slotsBySlash[3]) : null;
                String[] appVersion = slotsBySlash.length > 4 ? splitByCaret(slotsBySlash[4]) : null;

                if (slotsBySlash[1].equals("OK")) {

                    // The token and the entitlement are taken only when their field code matches
                    // the number checked here; either way the session is then marked logged in and
                    // the saved settings are requested.
                    if (usernameToken[0].equals("888880")) {
                        // This token is what later login requests carry as their suffix and what
                        // the settings requests send as "session".
                        DzhiSessionManager.getInstance().sessionToken = usernameToken[1];
                    }

                    if (appVersion[0].equals("888881")) {
                        // Slot 4's value is handed to updatePriceEntitlement unchanged.
                        SessionManager.getInstance().updatePriceEntitlement(appVersion[1]);
                    }
                    DzhiSessionManager.getInstance().markLoggedIn();


                    getUserSettingFromWebApi();


                } else if (slotsBySlash[1].equals("QUOTEDENY")) {
                    // Each failure result maps to its own code for handleErrorCode and then to a
                    // session reset below. AUTHIVNOTMATCH, AUTHFAILED and KICKOUT are matched as
                    // prefixes, and QUOTEDENY and NETERROR exactly.
                    DzhiSessionManager.getInstance().handleErrorCode(0);
                    isLogoutRequested = true;
                } else if (slotsBySlash[1].equals("NETERROR")) {
                    DzhiSessionManager.getInstance().handleErrorCode(1);
                    isLogoutRequested = true;
                } else if (slotsBySlash[1].startsWith("AUTHIVNOTMATCH")) {
                    DzhiSessionManager.getInstance().handleErrorCode(2);
                    isLogoutRequested = true;
                } else if (slotsBySlash[1].startsWith("AUTHFAILED")) {
                    DzhiSessionManager.getInstance().handleErrorCode(3);
                    isLogoutRequested = true;
                } else if (slotsBySlash[1].startsWith("KICKOUT")) {
                    // A kick-out ends the session only when slot 2 equals the current username and
                    // slot 3's value differs from the current session token. For example, user "u"
                    // holding token "t1" is reset by a line carrying "u" and "t2", while a line
                    // carrying "t1" is ignored.
                    String username = DzhiSessionManager.getInstance().getUsername();
                    String token = DzhiSessionManager.getInstance().sessionToken;

                    String usernameTokenOld = slotsBySlash[2];
                    String usernameTokenNew = usernameToken[1];

                    if (username.equals(usernameTokenOld) && !token.equals(usernameTokenNew)) {
                        DzhiSessionManager.getInstance().handleErrorCode(10001);
                        isLogoutRequested = true;
                    }

                } else {
                    // Any other result, an empty one included, is handled like QUOTEDENY.
                    DzhiSessionManager.getInstance().handleErrorCode(0);
                    isLogoutRequested = true;
                }

                // Set by every failure branch except a kick-out that does not match; "OK" never
                // sets it.
                if (isLogoutRequested) {
                    DzhiSessionManager.getInstance().reset();
                }
            }

            // Every map returned, from either branch or from neither, is stamped with the local
            // time of parsing. A new formatter is made per call, so no SimpleDateFormat instance,
            // which is not thread-safe, is shared.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String date = simpleDateFormat.format(new Date());
            returnMap.put(TAG_UPDATE_TIME, date);

            return returnMap;

        } catch (Throwable t) {
            // An error outside the per-field try, for example on a login line lacking a slot it
            // reads, returns null.
            return null;
        }
    }

    /**
     * Splits "code^value" (the feed) or "code=value" (the lines parseQuoteResponse builds from the
     * web API's answer) at the first '^' or '='; null when there is neither.
     */
    private static String[] splitByCaret(String value) {
        int offset = value.indexOf('^');
        int equals = value.indexOf('=');
        // Whichever of '^' and '=' comes first wins: "12^5.6" gives ["12", "5.6"], "a=b^c" gives
        // ["a", "b^c"], and "a^b=c" gives ["a", "b=c"].
        if (offset == -1 || (equals != -1 && equals < offset)) {
            offset = equals;
        }
        if (offset == -1) {
            return null;
        }
        return new String[] {value.substring(0, offset), value.substring(offset + 1)};
    }

    /**
     * Parses one depth entry "level,size,price" and stores "size,0.1,price" at index level-1 of
     * ladder, so "2,12k,4.5" stores "12000,0.1,4.5" at index 1. A size ending in k or K is
     * multiplied by 1000 only when the rest is a whole number, so "1.5k" is kept as written. A
     * level outside 1 to 10, a missing part or a non-numeric level is logged and leaves the ladder
     * unchanged.
     */
    private static void fillQuoteSlot(String entry, String[] ladder) {
        try {
            String[] slotsByComma = entry.split(",");
            if (slotsByComma[1].endsWith("k") || slotsByComma[1].endsWith("K")) {
                try {
                    slotsByComma[1] = String.format("%d", Integer.parseInt(slotsByComma[1].substring(0, slotsByComma[1].length() - 1)) * 1000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            String full = String.format("%s,0.1,%s", slotsByComma[1], slotsByComma[2]);
            ladder[Integer.parseInt(slotsByComma[0]) - 1] = full;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the ten ladder levels with '@' for TAG_BID or TAG_ASK; on any error it logs and
     * returns an empty string.
     */
    private static String joinWithAt(String[] stringArray) {
        try {
            return TextUtils.join("@", stringArray);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the live ten-slot ladder for exchangeProduct, creating and storing an empty one on
     * first use. 0 selects the bid map and 1 the ask map; any other value returns null without
     * storing anything.
     */
    private String[] quoteSlots(String exchangeProduct, int primary) {

        String[] slots = null;

        if (primary == 0) {
            slots = primaryQuoteSlots.get(exchangeProduct);
            if (slots == null) {
                slots = new String[10];
            }
            primaryQuoteSlots.put(exchangeProduct, slots);

        } else if (primary == 1) {
            slots = secondaryQuoteSlots.get(exchangeProduct);
            if (slots == null) {
                slots = new String[10];
            }
            secondaryQuoteSlots.put(exchangeProduct, slots);
        }

        return slots;
    }

    /**
     * Requests the user's saved watchlist setting with a GET to the web API. The username and
     * session token are URL-encoded, with channel "M" and type "WL"; a null username or token is
     * sent as the text "null" because of String.valueOf.
     */
    public final void getUserSettingFromWebApi() {

        try {
            String url = String.format("%s%s", SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain(), "/api/UserProfile/getsetting");
            String para = String.format("username=%s&session=%s&channel=%s&type=%s",
                    URLEncoder.encode(String.valueOf(DzhiSessionManager.getInstance().getUsername()), "UTF-8"),
                    URLEncoder.encode(String.valueOf(DzhiSessionManager.getInstance().sessionToken), "UTF-8"), "M", "WL");
            url = String.format("%s?%s", url, para);

            HttpClient2.getInstance().get(url, new Callback() {
                // Network failures are dropped without logging or retry.
                @Override
                public final void onFailure(Call call, IOException e) {
                }

                @Override
                public final void onResponse(Call call, Response response) throws IOException {
                    // A non-success status is thrown from the callback as IOException instead of
                    // being parsed. A successful body is read as UTF-8 JSON and passed to
                    // applySettingsJson, whose result is not checked.
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response);

                    try {
                        String body = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(body);
                        applySettingsJson(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The setting object holds its payload as a JSON string under "c", the same field
     * SaveSettingsTask posts. That string is parsed again and given to WatchlistManager. Returns
     * false when "c" is missing, is not valid JSON, or the watchlist parsing throws, and true
     * otherwise.
     */
    public static boolean applySettingsJson(JSONObject setting) {
        try {
            String content = setting.getString("c");
            JSONObject json = new JSONObject(content);
            WatchlistManager.getInstance().parseFromJson(json);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * Lets the anonymous TimerTask call the superclass queueMessage directly, since a plain super
     * call inside that task would refer to TimerTask.
     */
    private void superQueueMessage(Message2 msg2) {
        super.queueMessage(msg2);
    }

    /**
     * Saves a settings payload in the background. doInBackground casts its argument array to
     * String[], so the task must receive a String array whose first element is the content sent as
     * "c". The result is the response body, an empty string, or "Failed".
     */
    public static final class SaveSettingsTask extends AsyncTask {

        /**
         * The domain and save URL are fixed when the task is created, so a later change to the
         * user setting's domain does not reach a task already built.
         */
        String domain;
        private String saveUrl;

        public SaveSettingsTask() {
            super();
            domain = SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain();
            saveUrl = String.format("%s%s", domain, "/api/UserProfile/savesetting");
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            return postSettings((String[]) objects);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a form body from the username, the session token, type "WL", channel "M" and
         * params[0] as "c", each value URL-encoded. The field order follows HashMap iteration and
         * is not fixed.
         */
        private String postSettings(String... params) {
            try {
                String para = "";
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("username", DzhiSessionManager.getInstance().getUsername());
                parameters.put("session", DzhiSessionManager.getInstance().sessionToken);
                parameters.put("type", "WL");
                parameters.put("channel", "M");
                parameters.put("c", params[0]);

                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    para += "&" + key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
                }
                // Drops the '&' the loop puts before the first pair, so "&a=1&b=2" becomes
                // "a=1&b=2".
                para = para.substring(1);

                String result = "";
                try {
                    // POSTs the form with 15-second connect and read timeouts.
                    URL url = new URL(saveUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    if (para != null) {
                        writer.write(para);
                        writer.flush();
                        writer.close();
                        os.close();

                        // Only an HTTP 200 body is read, its lines joined without newlines; any
                        // other status returns an empty string, not "Failed".
                        int responseCode = conn.getResponseCode();
                        String.valueOf(responseCode);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String line;
                            while ((line = br.readLine()) != null) {
                                result += line;
                            }
                        }
                    }
                    conn.disconnect();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Connection and I/O errors end here with "Failed".
                    return "Failed";
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Reached when building the form throws, for example when params is empty.
            return "Failed";
        }
    }

}
