package es.altenor.customReports.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesImpresionDocParametrizablesTest;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.TipoValorCondicion;

import java.io.File;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VentanaGestionDocParametrizablesTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/** The check box of the window with the given text, from the documents' string bundle. */
	static Button casilla(Control control, String clave) {
		String texto = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables").getString(clave).trim();
		if (control instanceof Button && texto.equals(((Button) control).getText()))
			return (Button) control;
		if (control instanceof Composite)
			for (Control hijo : ((Composite) control).getChildren()) {
				Button encontrada = casilla(hijo, clave);
				if (encontrada != null)
					return encontrada;
			}
		return null;
	}

	static void pulsar(Button casilla) {
		casilla.setSelection(!casilla.getSelection());
		casilla.notifyListeners(SWT.Selection, new Event());
	}

	static VentanaGestionDocParametrizables abrir(String rutaPlantilla) throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		ConectorCustomReports.setUserTemplatesPath(new File(rutaPlantilla).getParent() + File.separator);
		ConectorCustomReports.setLabelsTmpPath(new File(rutaPlantilla).getParent() + File.separator);
		PlantillaDocParametrizable plantilla = new PlantillaDocParametrizable(rutaPlantilla);
		plantilla.cargarXML();
		return new VentanaGestionDocParametrizables(new LectorXMLDocumentos("examples/documento.xml"), plantilla);
	}

	@Test
	public void guardarEscribeLaPlantillaYAlAbrirlaDeNuevoSeVeLoGuardado() throws Exception {
		String ruta = FuncionesImpresionDocParametrizablesTest.escribirPlantilla(carpeta.newFile("factura.xml"), false,
				FuncionesImpresionDocParametrizablesTest.LINEAS_CONCEPTO_Y_NIVEL).getPath();
		VentanaGestionDocParametrizables ventana = abrir(ruta);
		// The user turns the reverse and the debug mode on and widens the client field.
		pulsar(casilla(ventana.getShell(), "STR_BOTON_ACTIVAR_REVERSO"));
		pulsar(casilla(ventana.getShell(), "STR_BOTON_MODO_DEBUG"));
		ventana.pestanaConfigCabecera.seleccionarCampo("Cliente");
		ventana.pestanaConfigCabecera.spinner_anchoCampo.setSelection(1234);
		ventana.pestanaConfigCabecera.spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
		assertTrue(ventana.guardarDatosImpresion().endsWith("factura.zip"));
		ventana.getShell().getDisplay().dispose();

		PlantillaDocParametrizable guardada = new PlantillaDocParametrizable(ruta);
		guardada.cargarXML();
		assertTrue(guardada.isConfigurarReverso());
		assertTrue(guardada.isModoDebug());
		assertEquals(12.34f, guardada.getCamposCabeceraPie().get("Cliente").getAncho(), 0.001f);
		assertEquals("[Condiciones]", guardada.getCamposReverso().keySet().toString());
		CamposBloqueDocumentoImprimir nivel = guardada.getCamposLineas().get("Nivel");
		assertEquals(TipoValorCondicion.Numero, nivel.getCondicionesDeDetalle().getCondiciones().get(0).getTipoValor());

		ventana = abrir(ruta);
		assertTrue(ventana.pestanaConfigReverso.isReversoActivo());
		assertTrue(ventana.pestanaConfigPagina.getModoDebug());
		assertEquals("[Cliente, Logo, Marca]", ventana.pestanaConfigCabecera.getCamposAImprimir().keySet().toString());
		assertEquals("[Concepto, Nivel]", ventana.pestanaConfigCuerpo.getColumnasAImprimir().keySet().toString());
		assertEquals("mucho.png", ventana.pestanaConfigCuerpo.getColumnasAImprimir().get("Nivel").getCondicionesDeDetalle().getResultado("100"));
		assertEquals("[Condiciones]", ventana.pestanaConfigReverso.getCamposAImprimir().keySet().toString());
		ventana.getShell().getDisplay().dispose();
	}
}
