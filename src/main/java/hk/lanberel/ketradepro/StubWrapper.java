package hk.lanberel.ketradepro;

import android.app.Fragment;

import hk.lanberel.ketradepro.marketinfo.models.News;

import java.util.HashMap;

/**
 * Fixed-answer implementation. It reports not logged in, no network and no permissions, and
 * accepts every account.
 */
public final class StubWrapper implements AppWrapper {

    @Override
    public final boolean isAllowedDomain(String domain) {
        return false;
    }




    @Override
    public final String getLanberelWebServiceAuthCode() {
        return "";
    }

    @Override
    public final String getNVQuoteWebServiceAuthCode() {
        return "";
    }

    /**
     * Returns null from every builder and parser method, so callers must allow null results.
     */
    @Override
    public final String encodeParams(HashMap<Integer, String> params) {
        return null;
    }

    @Override
    public final void showNewsDetail(Fragment fragment, News selectedNews) {

    }

    @Override
    public final void showMessage(Fragment fragment, String body, String entry, int position) {

    }

    @Override
    public final void trackEvent(String a, String b, String c, String d) {

    }

    @Override
    public final boolean isValidAccount(String account) {
        // Accepts any account, including null, while isValidPin rejects every PIN.
        return true;
    }

    @Override
    public final boolean hasPermissions(String[] permissions) {
        return false;
    }

    @Override
    public final String buildRequestBody(HashMap<Integer, String> params) {
        return null;
    }

    @Override
    public final void refreshSession() {

    }

    @Override
    public final void showAlert(Fragment fragment, String title, String message, int errorCode) {

    }

    @Override
    public final void storeUserId(String userId) {

    }

    @Override
    public final String buildUrl(HashMap<Integer, String> params) {
        return null;
    }

    @Override
    public final void setLanguage(String language) {

    }

    @Override
    public final boolean isLoggedIn() {
        return false;
    }

    @Override
    public final String getToken() {
        return null;
    }

    @Override
    public final int getOrderLayoutID() {
        return 0;
    }

    @Override
    public final void setOrderInputLayoutID(int id) {

    }

    @Override
    public final String buildHeaders(HashMap<Integer, String> params) {
        return null;
    }

    @Override
    public final void removeKey(String a) {

    }

    @Override
    public final String serializeParams(HashMap<Integer, String> params) {
        return null;
    }



    @Override
    public final HashMap<Integer, String> parseResponse(String body) {
        return null;
    }

    @Override
    public final boolean isNetworkAvailable() {
        return false;
    }

    @Override
    public final String getDeviceId() {
        return "";
    }

    @Override
    public final String getCurrentAccount() {
        return null;
    }

    @Override
    public final boolean isValidPin(String pin) {
        return false;
    }

    @Override
    public final boolean isDebugMode(){
        return false;
    }
}
