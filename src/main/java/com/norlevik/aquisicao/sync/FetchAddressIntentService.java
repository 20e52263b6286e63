/*
 * Reverse-geocodes one location on the IntentService worker thread and reports the first matching
 * address back through a ResultReceiver. The incoming Intent must carry both the Location and the
 * receiver under the fixed extra keys. onHandleIntent stores them in fields, asks a Geocoder with
 * a pt-BR locale for at most one address, and then calls deliverResultToReceiver. Result code 0
 * comes with the address in the bundle, and code 1 with a null address. I/O errors and invalid
 * coordinates are logged rather than rethrown, so a failed lookup still reaches the receiver as
 * code 1.
 */
package com.norlevik.aquisicao.sync;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {

    private String TAG = "ITAU_LOCATION";

    private Location location;
    private Geocoder geocoder;
    private Locale locale;
    private List<Address> addresses;
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        // The string given to super names the worker thread that IntentService uses.
        super("location itau");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");
        mReceiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");

        // Asks the Geocoder for address text in Portuguese for Brazil.
        locale = new Locale("pt","br");

        geocoder = new Geocoder(this, locale);
        // The fields live across intents, so the list is reset here. When an exception is caught
        // it stays null and leads to the code 1 branch.
        addresses = null;

        try {
            // Calling getFromLocation() with a latitude and longitude and a third parameter for the maximum number
            // of addresses to return.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1); // Get just a single address.

        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e(TAG, errorMessage, ioException);

        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e(TAG, errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size()  == 0) {
            if (errorMessage.isEmpty()) {
                Log.e(TAG, errorMessage);
            }
            // Code 1 with a null address means no result; the receiver gets a bundle whose address
            // entry is null.
            deliverResultToReceiver(1, null);
        } else {
            Address address = addresses.get(0);
            deliverResultToReceiver(0, address);
        }
    }

    /**
     * Packs the address under the fixed result key, which the receiver must read with the same
     * key, and sends it with the code: 0 for found, 1 for none.
     */
    private void deliverResultToReceiver(int resultCode, Address address) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", address);
        mReceiver.send(resultCode, bundle);
    }



}
