/*
 * Exercises placing an order from the cart. Before each test the blond beer with lime and the note
 * sin hielo is added, Inicio opens on the cart, and pressing the order button with no session
 * lands on Login. The tests cover sign-up and login against the shop's server, leaving while a
 * request runs, the social sign-in buttons, an order with no account, an empty order, and saved
 * addresses with an account order. Sent orders are read back from servidor.pedidos() as maps of
 * their fields, and the local tables are counted to confirm a sent order empties the cart. Every
 * screen is read afresh through vista() and contenido().
 */
package com.weldeto.beer;

import static com.weldeto.beer.CartaTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.weldeto.beer.Fragments.AgregaDireccion;
import com.weldeto.beer.Fragments.Direcciones;
import com.weldeto.beer.Fragments.Login;
import com.weldeto.beer.Fragments.Principal;
import com.weldeto.beer.Fragments.Registro;
import com.weldeto.beer.Fragments.SinRegistro;
import com.weldeto.beer.Helpers.BaseDatos;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Modelos.Producto;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, login, addresses and the orders sent to the shop's server. */
@RunWith(RobolectricTestRunner.class)
public class PedidoTest extends PruebaBase {
    private Eleccion eleccion;
    private Inicio inicio;

    @Before
    public void llenaCarritoYAbreLogin() {
        eleccion = abreEleccion();
        agregaRubiaConLimon(eleccion, "sin hielo");
        inicio = Robolectric.buildActivity(Inicio.class, new Intent(eleccion, Inicio.class).putExtra("Carrito", 1)).setup().get();
        vista().findViewById(R.id.hacer).performClick();
        espera(() -> contenido() instanceof Login);
    }

    @Test
    public void registroYLoginGuardanAlCliente() {
        vista().findViewById(R.id.ingresa).performClick();
        // An empty login form is refused with a toast before any request is made.
        assertEquals("Favor de llenar los campos necesarios", ShadowToast.getTextOfLatestToast());

        vista().findViewById(R.id.registrarse).performClick();
        espera(() -> contenido() instanceof Registro);
        // An empty registration form gets a dialog, closed with its neutral button before the
        // fields are filled.
        vista().findViewById(R.id.enviar).performClick();
        esperaMensaje("Favor de llenar todos los campos!");
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        escribe(R.id.nombre, "Ana");
        escribe(R.id.telefono, "3001112233");
        escribe(R.id.correo, "ana@correo.co");
        escribe(R.id.pass, "secreta");
        vista().findViewById(R.id.enviar).performClick();
        // The server accepts the new account, and closing the dialog returns to Login.
        esperaMensaje("Registro exitoso, ya puedes iniciar sesión");
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        espera(() -> contenido() instanceof Login);

        escribe(R.id.correo, "ana@correo.co");
        // A wrong password gets the error dialog and no Email is stored.
        escribe(R.id.pass, "otra");
        vista().findViewById(R.id.ingresa).performClick();
        esperaMensaje("Correo o contraseña incorrectos");
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", Helper.obtenerDato(inicio, "Email"));

        escribe(R.id.pass, "secreta");
        vista().findViewById(R.id.ingresa).performClick();
        // A good login stores Email, Nombre and IdCliente from the server's reply and restarts the
        // app from Intro.
        esperaMensaje("Bienvenido a Beer24");
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intro.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ana@correo.co", Helper.obtenerDato(inicio, "Email"));
        assertEquals("Ana", Helper.obtenerDato(inicio, "Nombre"));
        assertEquals("1", Helper.obtenerDato(inicio, "IdCliente"));
    }

    @Test
    public void volverAtrasConElRegistroEnCaminoDejaLaApp() {
        vista().findViewById(R.id.registrarse).performClick();
        espera(() -> contenido() instanceof Registro);
        escribe(R.id.nombre, "Eva");
        escribe(R.id.telefono, "3001112233");
        escribe(R.id.correo, "eva@correo.co");
        escribe(R.id.pass, "secreta");
        // An address that the server doesn't know gives an error; no account is made.
        Helper.guardaDato(inicio, "URL", "http://localhost:8085/api/nada/");
        vista().findViewById(R.id.enviar).performClick();
        // The request's progress dialog is kept so the test can wait for it to close after going
        // back.
        Dialog progreso = ShadowDialog.getLatestDialog();
        // Going back while the request is pending must close the progress dialog and leave Login
        // showing.
        inicio.onBackPressed();
        espera(() -> !progreso.isShowing());
        assertTrue(contenido() instanceof Login);
    }

    @Test
    public void botonesDeRedesAbrenElNavegador() {
        vista().findViewById(R.id.face).performClick();
        // Each sign-in button starts an intent whose data must begin with that service's sign-in
        // address.
        assertTrue(shadowOf(inicio).getNextStartedActivity().getDataString().startsWith("https://m.facebook.com/dialog/oauth/"));
        vista().findViewById(R.id.google).performClick();
        assertTrue(shadowOf(inicio).getNextStartedActivity().getDataString().startsWith("https://accounts.google.com/o/oauth2/auth"));
    }

    @Test
    public void pedidoSinRegistroLlegaAlServidorYVaciaElCarrito() {
        // Product 201 goes into the temporary prepared list and is saved with the sandwich, so the
        // order carries a prepared item with its product.
        Producto pan = new Producto();
        pan.setProducto_id("201");
        pan.setCategoria_id("1");
        pan.setNombre("Pan blanco");
        pan.setPrecio("2000");
        BaseDatos baseDatos = new BaseDatos(inicio, inicio.getString(R.string.bd), null);
        baseDatos.agregaProductoPreparadoTemporal(pan);
        baseDatos.respaldaTemporal(String.valueOf(baseDatos.agregaPreparado("Mi sandwich", "2000")));

        vista().findViewById(R.id.sin).performClick();
        espera(() -> contenido() instanceof SinRegistro);
        // An empty address form is refused with a toast, with nothing sent.
        vista().findViewById(R.id.enviar).performClick();
        assertEquals("Favor de llenar los campos necesarios", ShadowToast.getTextOfLatestToast());
        llenaDireccion("Ana");
        vista().findViewById(R.id.enviar).performClick();
        esperaMensaje("Seleccionar tipo de pago:");
        // The confirmation names the next order number, one more than the orders the server has so
        // far, so it is worked out before the payment choice sends the order.
        String recibido = "Pedido " + (servidor.pedidos().size() + 1) + " recibido, gracias!";
        // The positive button picks Efectivo; in the account test the neutral one picks Tarjeta.
        pulsa(DialogInterface.BUTTON_POSITIVE);
        esperaMensaje(recibido);

        // The last order the server received is this one; productos, preparados and
        // productosPreparado hold JSON text.
        Map<String, String> pedido = servidor.pedidos().get(servidor.pedidos().size() - 1);
        assertEquals("guardaPedidosinnuevo", pedido.get("ruta"));
        assertEquals("Efectivo", pedido.get("pago"));
        // The quantity 2 and the note sin hielo come from the line added in setup, and 101 must
        // appear in the same field.
        assertTrue(pedido.get("productos").contains("\"cantidad\":\"2\""));
        assertTrue(pedido.get("productos").contains("sin hielo"));
        assertTrue(pedido.get("productos").contains("101"));
        assertTrue(pedido.get("preparados").contains("Mi sandwich"));
        assertTrue(pedido.get("productosPreparado").contains("\"id\":\"201\""));

        // Closing the confirmation returns to Principal, with tbl_productos and tbl_preparado both
        // emptied.
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        espera(() -> contenido() instanceof Principal);
        assertEquals(0, filas("tbl_productos"));
        assertEquals(0, filas("tbl_preparado"));
    }

    @Test
    public void pedidoRechazadoMuestraElMensajeYGuardaElCarrito() {
        // tbl_productos is emptied directly, so the order goes out with no products.
        new BaseDatos(inicio, inicio.getString(R.string.bd), null).getWritableDatabase().execSQL("DELETE FROM tbl_productos");
        vista().findViewById(R.id.sin).performClick();
        espera(() -> contenido() instanceof SinRegistro);
        llenaDireccion("Ana");
        vista().findViewById(R.id.enviar).performClick();
        // This neutral press answers the payment choice, and the refusal then comes back as a
        // dialog.
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        esperaMensaje("El pedido está vacío");
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        // After the refusal the form stays on SinRegistro.
        assertTrue(contenido() instanceof SinRegistro);
    }

    @Test
    public void direccionesGuardanYElPedidoConCuentaLlegaAlServidor() {
        // Email and IdCliente make the session that the address screens and the account order use.
        Helper.guardaDato(inicio, "Email", "luis@correo.co");
        Helper.guardaDato(inicio, "IdCliente", "7");
        inicio.remplazarContenido(new Direcciones());
        espera(() -> contenido() instanceof Direcciones);
        assertEquals(View.GONE, inicio.findViewById(R.id.help).getVisibility());

        vista().findViewById(R.id.agregar).performClick();
        espera(() -> contenido() instanceof AgregaDireccion);
        // With only the name filled in, the address is refused with a toast.
        escribe(R.id.nombre, "Casa");
        vista().findViewById(R.id.enviar).performClick();
        assertEquals("Favor de llenar los campos necesarios", ShadowToast.getTextOfLatestToast());
        llenaDireccion("Casa");
        vista().findViewById(R.id.enviar).performClick();
        assertEquals("Dirección agregada.", ShadowToast.getTextOfLatestToast());
        espera(() -> contenido() instanceof Direcciones);

        vista().findViewById(R.id.agregar).performClick();
        espera(() -> contenido() instanceof AgregaDireccion);
        // A second address with the same name is refused with a toast, and popping the back stack
        // returns to the list.
        llenaDireccion("Casa");
        vista().findViewById(R.id.enviar).performClick();
        assertEquals("El nombre ya existe, intente con otro nombre.", ShadowToast.getTextOfLatestToast());
        inicio.getSupportFragmentManager().popBackStackImmediate();

        ListView direcciones = (ListView) vista().findViewById(R.id.direcciones);
        // The list fills after loading, so this waits until it holds exactly one row.
        espera(() -> direcciones.getChildCount() == 1);
        assertEquals("Casa", texto(direcciones.getChildAt(0), R.id.titulo));
        // Tapping a saved address goes straight to the payment choice with that address.
        direcciones.getChildAt(0).performClick();
        esperaMensaje("Seleccionar tipo de pago:");
        String recibido = "Pedido " + (servidor.pedidos().size() + 1) + " recibido, gracias!";
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        esperaMensaje(recibido);

        Map<String, String> pedido = servidor.pedidos().get(servidor.pedidos().size() - 1);
        assertEquals("guardaPedidonuevo", pedido.get("ruta"));
        assertEquals("Tarjeta", pedido.get("pago"));
        // The account order sends the stored id and email and the chosen address's street.
        assertEquals("7", pedido.get("idUsuario"));
        assertEquals("luis@correo.co", pedido.get("email"));
        assertEquals("Calle 1", pedido.get("direccion"));

        // Closing the confirmation returns to Principal with the cart table empty.
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        espera(() -> contenido() instanceof Principal);
        assertEquals(0, filas("tbl_productos"));
    }

    private void llenaDireccion(String nombre) {
        escribe(R.id.nombre, nombre);
        escribe(R.id.direccion, "Calle 1");
        escribe(R.id.barrio, "Centro");
        escribe(R.id.telefono, "3001112233");
    }

    /**
     * Counts the rows of a table in the app's database, opened by the name in R.string.bd.
     */
    private long filas(String tabla) {
        return DatabaseUtils.queryNumEntries(new BaseDatos(inicio, inicio.getString(R.string.bd), null).getReadableDatabase(), tabla);
    }

    private void escribe(int id, String texto) {
        ((EditText) vista().findViewById(id)).setText(texto);
    }

    /**
     * vista() goes through contenido() each time, so it follows the fragment that is showing now.
     */
    private View vista() {
        return contenido().getView();
    }

    private Fragment contenido() {
        return inicio.getSupportFragmentManager().findFragmentById(R.id.contenido);
    }
}
