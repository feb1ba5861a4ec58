package com.weldeto.beer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.weldeto.beer.Helpers.Helper;

/**
 * Launcher: opens ElegirBeer until a shop has been chosen ("seleccion_nuevo"), else the Eleccion
 * home screen.
 */
public class Intro extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // An empty value, from a first launch or after eliminaPreferencias, sends the user to the
        // picker.
        Class<?> siguiente = TextUtils.isEmpty(Helper.obtenerDato(this, "seleccion_nuevo")) ? ElegirBeer.class : Eleccion.class;
        startActivity(new Intent(Intro.this, siguiente));
        // Finishing removes the launcher, so back from the next screen does not land on a blank
        // activity.
        finish();
    }
}
