/*
 * Tests the label editor and holds the widget helpers the other window tests share: a recursive
 * search of controls by class, a lookup of buttons by text, a way to fire Selection, and an
 * off-screen paint of a canvas. One test inserts the shipment code as a codabar barcode through
 * nested timers, renames it, saves and reopens the template. The other checks that a pdf417 field
 * narrowed in the editor draws less wide.
 */
package es.altenor.customReports.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.view.components.DibujoCanvasGrafico;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VentanaGestionEtiquetasTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** Every control of the given class under raiz, in creation order. */
	static <T extends Control> List<T> buscar(Control raiz, Class<T> tipo) {
		List<T> encontrados = new ArrayList<T>();
		// The root itself counts first, then each child subtree in turn, so the list follows
		// depth-first child order.
		if (tipo.isInstance(raiz))
			encontrados.add(tipo.cast(raiz));
		if (raiz instanceof Composite)
			for (Control hijo : ((Composite) raiz).getChildren())
				encontrados.addAll(buscar(hijo, tipo));
		return encontrados;
	}

	/**
	 * Takes the first button with exactly this text; with none, the AssertionError fails the test
	 * naming the text it looked for.
	 */
	static Button boton(Control raiz, String texto) {
		for (Button boton : buscar(raiz, Button.class))
			if (boton.getText().equals(texto))
				return boton;
		throw new AssertionError("No hay boton " + texto);
	}

	static void pulsar(Control control) {
		// Only the Selection event is sent; state such as a combo index or a list selection must
		// be set beforehand.
		control.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void insertaElCodigoComoCodigoDeBarrasLoGuardaYLoVuelveAMostrar() throws Exception {
		// Trailing separator included, since it is used both as the templates folder and to build
		// the template and zip paths.
		String dir = carpeta.getRoot().getPath() + File.separator;
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserTemplatesPath(dir);
		ConectorCustomReports.setLabelsTmpPath(carpeta.newFolder("tmpLabels").getPath() + File.separator);
		String ruta = dir + "etiquetas.xml";
		LectorXMLDocumentos lector = new LectorXMLDocumentos("examples/etiquetas.xml");

		// The template is not loaded: no file exists at that path until the save below creates it.
		final VentanaGestionEtiquetas ventana = new VentanaGestionEtiquetas(null, lector, new PlantillaEtiquetas(ruta));
		final Display display = ventana.getShell().getDisplay();
		// The outer runnable fires 300 ms into the editor's loop; the inner one is armed first
		// because the Insert handler blocks in the picker's loop.
		display.timerExec(300, () -> {
			// The field picker runs its own loop inside the Insert handler: choose the code there.
			display.timerExec(300, () -> {
				for (Shell dialogo : display.getShells())
					if (dialogo.getText().equals("Insertar campo")) {
						Combo campos = buscar(dialogo, Combo.class).get(0);
						campos.select(campos.indexOf("Código de envío"));
						pulsar(campos);
						pulsar(boton(dialogo, "Insertar"));
					}
			});
			pulsar(boton(ventana.getShell(), "Insertar"));
			CCombo tipo = buscar(ventana.getShell(), CCombo.class).get(0);
			// The field becomes a barcode, which is saved as codabar, as checked below.
			tipo.select(tipo.indexOf("Código de barras"));
			pulsar(tipo);
			// Return in the description box renames the field at once.
			for (Text descripcion : buscar(ventana.getShell(), Text.class))
				if (descripcion.getText().equals("Código de envío")) {
					descripcion.setText("Envío");
					Event tecla = new Event();
					tecla.keyCode = SWT.CR;
					descripcion.notifyListeners(SWT.KeyDown, tecla);
				}
			// Saving writes the XML and a zip beside it, both asserted once the loop has ended.
			ventana.guardarDatosImpresion();
			// Closing the window is what lets ventana.lanzar return.
			ventana.cerrarVentana();
		});
		ventana.lanzar();
		display.dispose();

		PlantillaEtiquetas guardada = new PlantillaEtiquetas(ruta);
		guardada.cargarXML();
		CamposAImprimir campo = guardada.getCamposEtiqueta().get("Envío");
		// Stored under its new name, the field keeps the code's placeholder as its value.
		assertEquals("${codigo}", campo.getValor());
		assertTrue(campo.esBarcode());
		assertEquals("codabar", campo.getOpcionTipo());
		assertTrue(new File(dir + "etiquetas.zip").exists());

		VentanaGestionEtiquetas otra = new VentanaGestionEtiquetas(null, lector, guardada);
		// The items are read before the display is disposed, since disposed widgets cannot be
		// queried.
		String[] lista = buscar(otra.getShell(), org.eclipse.swt.widgets.List.class).get(0).getItems();
		otra.getShell().getDisplay().dispose();
		assertArrayEquals(new String[] { "Envío" }, lista);
	}

	/** The pixels of a canvas painted off screen on a sheet of the given size. */
	static ImageData pintar(Control area, int ancho, int alto) {
		// Painting into an image instead of the screen lets the test read pixels without showing
		// the window.
		Image hoja = new Image(area.getDisplay(), ancho, alto);
		Event pintar = new Event();
		pintar.gc = new GC(hoja);
		area.notifyListeners(SWT.Paint, pintar);
		// The GC and the image hold native resources and are freed here; the pixels survive as
		// ImageData.
		pintar.gc.dispose();
		ImageData pixeles = hoja.getImageData();
		hoja.dispose();
		return pixeles;
	}

	/** Rightmost black pixel of the label canvas, painted off screen. */
	private static int bordeDerechoDeLaTinta(DibujoCanvasGrafico area) {
		ImageData pixeles = pintar(area, 1000, 1000);
		// Stays -1 when nothing dark is drawn.
		int borde = -1;
		for (int y = 0; y < pixeles.height; y++)
			for (int x = 0; x < pixeles.width; x++) {
				RGB color = pixeles.palette.getRGB(pixeles.getPixel(x, y));
				// A pixel with all channels under 64 counts as ink; the largest x seen is kept.
				if (color.red < 64 && color.green < 64 && color.blue < 64 && x > borde)
					borde = x;
			}
		return borde;
	}

	/** A pdf417 is drawn as generated for its width, so a narrower field shows a narrower barcode. */
	@Test
	public void unPdf417MasEstrechoSeVuelveAGenerarParaSuAncho() throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setLabelsTmpPath(carpeta.newFolder("tmpLabels").getPath() + File.separator);
		File fichero = carpeta.newFile("etiquetas.xml");
		String xml = new String(getClass().getResourceAsStream("plantillaEtiquetasTest.xml").readAllBytes(), StandardCharsets.UTF_8);
		// The test template is turned into one whose barcode field is a pdf417 3 cm wide and 1.9
		// cm high.
		Files.write(fichero.toPath(), xml.replace("code128", "pdf417").replace("ancho=\"4.0\" alto=\"1.0\"", "ancho=\"3.0\" alto=\"1.9\"")
				.getBytes(StandardCharsets.UTF_8));
		PlantillaEtiquetas plantilla = new PlantillaEtiquetas(fichero.getPath());
		plantilla.cargarXML();
		VentanaGestionEtiquetas ventana = new VentanaGestionEtiquetas(null, new LectorXMLDocumentos("examples/etiquetas.xml"), plantilla);
		try {
			DibujoCanvasGrafico area = buscar(ventana.getShell(), DibujoCanvasGrafico.class).get(0);
			// Ink edge measured at the field's starting width, before any change.
			int bordeCon3cm = bordeDerechoDeLaTinta(area);
			ventana.pestanaConfigEtiqueta.seleccionarCampo("Codigo");
			// A smaller width is set on the spinner and notified, as a user edit would be.
			ventana.pestanaConfigEtiqueta.spinner_anchoCampo.setSelection(150);
			pulsar(ventana.pestanaConfigEtiqueta.spinner_anchoCampo);
			// The code must be generated again for the narrower width, so its ink ends further
			// left.
			assertTrue(bordeDerechoDeLaTinta(area) < bordeCon3cm);
		} finally {
			ventana.getShell().getDisplay().dispose();
		}
	}
}
