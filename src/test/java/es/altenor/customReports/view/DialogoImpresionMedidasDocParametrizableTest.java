package es.altenor.customReports.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.controller.FuncionesImpresionDocParametrizablesTest;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogoImpresionMedidasDocParametrizableTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private static Control buscar(Control control, Class<?> clase, String texto) {
		if (clase.isInstance(control) && (texto == null || (control instanceof Button && texto.equals(((Button) control).getText()))))
			return control;
		if (control instanceof Composite)
			for (Control hijo : ((Composite) control).getChildren()) {
				Control encontrado = buscar(hijo, clase, texto);
				if (encontrado != null)
					return encontrado;
			}
		return null;
	}

	@Test
	public void elBotonDeLaPaginaImprimeLasMedidasEnLaImpresoraElegida() throws Exception {
		String ruta = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), false,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath();
		VentanaGestionDocParametrizables ventana = VentanaGestionDocParametrizablesTest.abrir(ruta);
		ResourceBundle cadenas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
		final Display display = ventana.getShell().getDisplay();
		// Once the dialog is up, the user picks the printer PDF and presses print.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (shell.getText().equals(cadenas.getString("STR_TITULO_DIALOGO_IMPRESION_MEDIDAS").trim())) {
					Combo impresoras = (Combo) buscar(shell, Combo.class, null);
					impresoras.select(impresoras.indexOf("PDF"));
					((DialogoImpresionMedidasDocParametrizable) shell.getData(ShellVentanaIndependiente.STR_DATA_SHELL_INDEPENDIENTE)).validarVentana();
				}
			}
		});
		long inicio = System.currentTimeMillis() - 1000;
		Button imprimirMedidas = (Button) buscar(ventana.getShell(), Button.class, cadenas.getString("STR_IMPRIMIR_MEDIDAS").trim());
		imprimirMedidas.notifyListeners(SWT.Selection, new Event());
		display.dispose();

		File salida = new File(System.getProperty("user.home"), "PDF");
		for (int espera = 0; espera < 60; espera++) {
			File[] pdfs = salida.listFiles((d, nombre) -> nombre.endsWith(".pdf"));
			for (int i = 0; pdfs != null && i < pdfs.length; i++) {
				if (pdfs[i].lastModified() < inicio)
					continue;
				try {
					PdfReader lector = new PdfReader(pdfs[i].getPath());
					String texto = new PdfTextExtractor(lector).getTextFromPage(1);
					// The fixed header text and the centimetre rulings of the sheet.
					if (texto.contains("MARCA MEDIDAS")) {
						assertEquals(1, lector.getNumberOfPages());
						assertTrue(texto, texto.contains("15"));
						return;
					}
				} catch (Exception e) {
					// a job still being written, or another program's
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("No measures sheet from the printer PDF in " + salida);
	}
}
