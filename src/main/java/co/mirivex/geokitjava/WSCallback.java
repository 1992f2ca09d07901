/*
 * Callback contract that delivers either an error message or a typed response.
 */
package co.mirivex.geokitjava;

public interface WSCallback<T>
{
    void onFailure(String error);

    void onResponse(T response);
}
