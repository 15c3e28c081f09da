package es.altenor.customReports.view.tabs;

import static org.junit.Assert.assertNotEquals;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.view.VentanaGestionTickets;

import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Test;

public class PestanaConfiguracionCabeceraTicketTest {

	/**
	 * The header is the editor's second tab: once shown, its table's spinners have a native window (GTK3 left
	 * them without one, undrawn, when the tab took its content after it was filled).
	 */
	@Test
	public void laSegundaPestanaDibujaSusSpinners() throws Exception {
		ConectorCustomReports.iniciarConexion(null);
		VentanaGestionTickets ventana = new VentanaGestionTickets(new LectorXMLDocumentos("examples/ticket.xml"), null);
		Display display = ventana.getShell().getDisplay();
		long[] ventanaNativa = { 0 };
		display.timerExec(500, () -> {
			Control c = ventana.pestanaConfigCabecera.spinner_altoCampo;
			while (!(c instanceof TabFolder))
				c = c.getParent();
			((TabFolder) c).setSelection(1);
		});
		display.timerExec(1000, () -> {
			ventanaNativa[0] = GTK3.gtk_widget_get_window(ventana.pestanaConfigCabecera.spinner_altoCampo.handle);
			ventana.getShell().close();
		});
		ventana.lanzar();
		display.dispose();
		assertNotEquals(0L, ventanaNativa[0]);
	}
}
