/*
 * Callback contract: onSuccess receives a parsed result object, onError an int value.
 */
package com.caldania.http;

public interface ApiRequestListener {

    void onSuccess(Object results);

    void onError(int error_msgstr);
}
