package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.view.tabs.PestanaConfiguracionPagina;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Prints one page showing the sheet outline, the area inside the margins and a grid of iFilas by
 * iColumnas labels.
 */
public class DialogoImpresionMedidasEtiquetas extends ShellVentanaIndependiente {
	private Combo combo_impresoras;
	// dimensiones de pagina
	private Float fAncho;
	private Float fAlto;
	// Margenes
	private Float fMargen_izquierda;
	private Float fMargen_derecha;
	private Float fMargen_superior;
	private Float fMargen_inferior;
	// Número de filas/columnas
	private int iFilas;
	private int iColumnas;

	// cadenas de texto multilenguaje
	ResourceBundle cadenas =
		ResourceBundle
			.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables"); //$NON-NLS-1$

	/**
	 * Obtiene el ancho con el que se imprimirán las etiquetas teniendo en
	 * cuenta tanto el margen derecho como el izquierdo.
	 * 
	 * @return el ancho con el que se imprimirán las etiquetas.
	 */
	private Float getAnchoEfectivoPagina() {
		// Unboxing means none of these Float values may be null. A 21 cm sheet with 1 cm margins
		// on each side gives 19 cm.
		return fAncho - fMargen_izquierda - fMargen_derecha;
	}

	/**
	 * Obtiene el alto con el que se imprimirán las etiquetas teniendo en cuenta
	 * tanto el margen superior como el inferior.
	 * 
	 * @return el alto con el que se imprimirán las etiquetas.
	 */
	private Float getAltoEfectivoPagina() {
		return fAlto - fMargen_superior - fMargen_inferior;
	}

	/**
	 * Constructor de la clase DialogoImpresionMedidasEtiquetas.
	 * 
	 * @param padre
	 *            Pestaña desde la que se ha llamado a la pantalla.
	 * @param fAncho
	 *            Ancho total de etiquetas
	 * @param fAlto
	 *            Alto total de etiquetas
	 * @param fMargen_izquierda
	 *            Valor del margen izquierdo
	 * @param fMargen_derecha
	 *            Valor del margen derecho
	 * @param fMargen_superior
	 *            Valor del margen superior
	 * @param fMargen_inferior
	 *            Valor del margen inferior
	 * @param iFilas
	 *            Número de filas
	 * @param iColumnas
	 *            Número de columnas
	 */
	public DialogoImpresionMedidasEtiquetas(PestanaConfiguracionPagina padre, Float fAncho, Float fAlto,
		Float fMargen_izquierda, Float fMargen_derecha, Float fMargen_superior, Float fMargen_inferior,
		int iFilas, int iColumnas) {

		// padre must not be null, since both its window and its parent manager are read here.
		super(padre.getVentana(), 67680, padre.getVentanaGestionPadre(),
			new String[] {
				"cerrar", "validar"
			});

		this.fAncho = fAncho;
		this.fAlto = fAlto;
		this.fMargen_izquierda = fMargen_izquierda;
		this.fMargen_derecha = fMargen_derecha;
		this.fMargen_superior = fMargen_superior;
		this.fMargen_inferior = fMargen_inferior;
		this.iFilas = iFilas;
		this.iColumnas = iColumnas;

		shell.setText(cadenas.getString("STR_TITULO_DIALOGO_IMPRESION_MEDIDAS").trim()); //$NON-NLS-1$
		crearComponentes();
	}

	/**
	 * Método encargado de crear la ventana.
	 */
	private void crearComponentes() {
		Composite composite_contenedor = new Composite(shell, SWT.NONE);
		composite_contenedor.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		composite_contenedor.setLayout(layout);

		Label label_impresora = new Label(composite_contenedor, SWT.CENTER);
		label_impresora.setText(cadenas.getString("STR_IMPRESORA").trim()); //$NON-NLS-1$
		// Llenamos el combo con las impresoras disponibles
		String[] ListaImpresoras = FuncionesImpresion.leerImpresoras();
		combo_impresoras = new Combo(composite_contenedor, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo_impresoras.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, true, 1, 1));
		combo_impresoras.setItems(ListaImpresoras);
		// On the 64 client, changing the printer triggers the listener returned by
		// getListenerTemporizador. Closing or validating restarts the timer.
		if (ConectorCustomReports.isCliente64())
			combo_impresoras.addListener(SWT.Selection, ConectorCustomReports.getListenerTemporizador());

	}

	@Override
	protected void cerrarVentana() {
		if (ConectorCustomReports.isCliente64())
			ConectorCustomReports.reiniciarTemporizador();
		if (!shell.isDisposed())
			shell.close();

	}

	@Override
	protected void validarVentana() {
		if (ConectorCustomReports.isCliente64()) {
			ConectorCustomReports.reiniciarTemporizador();
		}
		realizarImpresion();
	}

	@Override
	public void mostrarSeleccionFichero() {

	}

	@Override
	public void mostrarSeleccionDirectorio() {

	}

	@Override
	public void mostrarSeleccionFicheroODirectorio() {

	}

	@Override
	protected void establecerNavegacionEntreControles() {
	}

	private void realizarImpresion() {
		// Identificamos la impresora seleccionada en el combo
		PrinterJob trabajo = PrinterJob.getPrinterJob();
		PrintService[] listaImpresoras = PrintServiceLookup.lookupPrintServices(null, null);
		String nombreImpresora = combo_impresoras.getText();
		boolean existeImpresora = false;
		// A matching name whose service cannot be set leaves existeImpresora false, so the user
		// gets the print dialog instead.
		for (int i = 0; i < listaImpresoras.length; i++) {
			if (listaImpresoras[i].getName().equals(nombreImpresora)) {
				try {
					trabajo.setPrintService(listaImpresoras[i]);
					existeImpresora = true;
				} catch (PrinterException e) {
					existeImpresora = false;
				}
				break;
			}
		}

		// establecemos formato de los elementos
		PageFormat formatoPagina = new PageFormat();
		// There is no landscape handling here. The paper is always fAncho by fAlto.
		formatoPagina.setOrientation(PageFormat.PORTRAIT);
		double ancho = FuncionesImpresion.convertirCentimetrosAPPP(fAncho);
		double alto = FuncionesImpresion.convertirCentimetrosAPPP(fAlto);
		Paper papel = new Paper();
		papel.setSize(ancho, alto);
		// Using the full sheet as the imageable area puts the drawing origin at the paper corner,
		// so the margins drawn below land where they are measured.
		papel.setImageableArea(0, 0, ancho, alto);
		formatoPagina.setPaper(papel);
		trabajo.setPrintable(new ImpresionMedidas(), formatoPagina);

		// Realizar la impresion
		if (existeImpresora) {
			try {
				trabajo.print();
			} catch (PrinterException e) {
				ConectorCustomReports.sendLog(e, "Error de impresi" + (char) 239 + (char) 191 + (char) 189 //$NON-NLS-1$ //$NON-NLS-2$
					+ "n de medidas: " + e.getMessage()); //$NON-NLS-1$
			}
		} else {
			if (trabajo.printDialog())
				try {
					trabajo.print();
				} catch (PrinterException e) {
					ConectorCustomReports.sendLog(e, "Error de impresion de medidas: " + e.getMessage()); //$NON-NLS-1$
				}
		}

		cerrarVentana();
	}

	/**
	 * Clase encargada de imprimir el rectangulo correspondiente a los margenes
	 * y las delimitaciones de las etiquetas
	 */
	class ImpresionMedidas implements Printable {

		@Override
		public int print(Graphics g, PageFormat f, int pageIndex) throws PrinterException {
			// Only a single page is ever printed.
			if (pageIndex > 0) {
				return NO_SUCH_PAGE;
			}
			int iPosX;
			int iPosY;

			// recuadro total
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(new Color(0, 51, 255));
			g2.drawRect(0, 0, FuncionesImpresion.convertirCentimetrosAPPP(fAncho),
				FuncionesImpresion.convertirCentimetrosAPPP(fAlto));
			// Area imprimible
			g2.setColor(new Color(0, 0, 0));
			iPosX = FuncionesImpresion.convertirCentimetrosAPPP(fMargen_izquierda);
			iPosY = FuncionesImpresion.convertirCentimetrosAPPP(fMargen_superior);
			int iAnchoPag = FuncionesImpresion.convertirCentimetrosAPPP(getAnchoEfectivoPagina());
			int iAltoPag = FuncionesImpresion.convertirCentimetrosAPPP(getAltoEfectivoPagina());
			g2.drawRect(iPosX, iPosY, iAnchoPag, iAltoPag);
			// Etiquetas
			float fAnchoEtiqueta = (float) iAnchoPag / iColumnas;

			for (int i = 0; i < iColumnas; i++) {
				// Each column spans the full height and each row spans the full width. Their
				// overlap draws the label grid.
				g2.drawRect((int) (iPosX + i * fAnchoEtiqueta), iPosY, (int) fAnchoEtiqueta, iAltoPag);
			}
			float fAltoEtiqueta = (float) iAltoPag / iFilas;
			for (int i = 0; i < iFilas; i++) {
				g2.drawRect(iPosX, (int) (iPosY + i * fAltoEtiqueta), iAnchoPag, (int) fAltoEtiqueta);
			}
			return PAGE_EXISTS;
		}

	}

	@Override
	public void configurar() {
	}

	@Override
	public void guardarInformacion() {
	}

	@Override
	public void exportarInformacion() {
	}

	@Override
	public void importarInformacion() {
	}

}
