package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesComunesImpresionPersonalizada;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.model.constants.ConstantesFicherosAplicacion;
import es.altenor.customReports.view.components.HojaEtiquetas;
import es.altenor.customReports.view.components.HojaEtiquetas;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DialogoImpresionEtiquetas extends ShellVentanaIndependiente {

	private HojaEtiquetas etiquetasSerie32;
	private HojaEtiquetas etiquetasSerie64;
	private Combo combo_impresoras;
	private Composite composite_derecha;
	private Composite composite_izquierda;
	private Composite composite_botones;
	// Información con las etiquetas a imprimir
	private LectorXMLDocumentos listaEtiquetas;
	// Plantilla cargada
	private PlantillaEtiquetas plantilla;
	/**
	 * Composite contenedor de la ventana
	 */
	private Composite composite_contenedor;

	private String strImpresoraPreferida;
	// Cadenas de texto multilenguaje
	ResourceBundle cadenas =
		ResourceBundle.getBundle(
			"es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");

	/**
	 *
	 * @param rutaPlantilla String con la ruta del fichero que da nombre a la
	 *        plantilla a cargar.
	 * @param listaEtiquetas LectorXMLDocumentos con la información que resulte
	 *        de analizar del fichero o ficheros a imprimir.
	 * @param strImpresoraPreferida String con el nombre de la impresora que
	 *        debe figurar como seleccionada por defecto.
	 */
	public DialogoImpresionEtiquetas(String rutaPlantilla, LectorXMLDocumentos listaEtiquetas,
		String strImpresoraPreferida) {
		super(null, 67680, null, new String[] {
			"cerrar", "validar"
		});

		shell.setText(cadenas.getString("STR_TITULO").trim());//$NON-NLS-1$
		// Only the non-64 client replaces the shell layout here. On the 64 client the shell keeps
		// the layout it already had.
		if (!ConectorCustomReports.isCliente64())
			shell.setLayout(new GridLayout(1, true));

		this.listaEtiquetas = listaEtiquetas;
		this.strImpresoraPreferida = strImpresoraPreferida;

		// The template must be loaded before crearComponentes, because actualizarPlantilla and the
		// HojaEtiquetas constructor read its rows and columns.
		plantilla = new PlantillaEtiquetas(rutaPlantilla);
		plantilla.cargarXML();
		crearComponentes();
	}

	/**
	 * Método encargado de crear los diversos componentes que forman parte de la
	 * ventana.
	 */
	private void crearComponentes() {
		crearComposites();
		if (!ConectorCustomReports.isCliente64()) {
			// The sheet must exist before actualizarPlantilla, which dereferences etiquetasSerie32
			// on this client.
			etiquetasSerie32 = new HojaEtiquetas(composite_derecha, 200, 250, 1, 1, true);
			actualizarPlantilla(plantilla);
		}
		// On the 64 client the label sheet is created inside this method, after the printer
		// selector, so that it sits after it in composite_derecha.
		crearComponenteImpresora();
	}

	private void crearComposites() {
		composite_contenedor = new Composite(shell, SWT.NONE);
		composite_contenedor.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		composite_contenedor.setLayout(layout);

		composite_izquierda = new Composite(composite_contenedor, SWT.NONE);
		composite_izquierda.setLayout(new GridLayout(1, true));

		composite_derecha = new Composite(composite_contenedor, SWT.NONE);
		GridData dataDerecha = new GridData();
		dataDerecha.grabExcessHorizontalSpace = true;
		composite_derecha.setLayoutData(dataDerecha);

	}

	/**
	 * Método encargado de crear el selector de impresora, preseleccionando la
	 * guardada en el fichero de propiedades del usuario o la preferida, así
	 * como la hoja de etiquetas (cliente 64) y el composite de botones.
	 */
	private void crearComponenteImpresora() {
		Label label_impresora = new Label(composite_izquierda, SWT.CENTER);
		label_impresora.setText(cadenas.getString("STR_IMPRESORA").trim());
		// Llenamos el combo con las impresoras disponibles
		String[] ListaImpresoras = FuncionesImpresion.leerImpresoras();
		combo_impresoras = new Combo(composite_izquierda, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo_impresoras.setItems(ListaImpresoras);
		try {
			String ficheroImpresora =
				ConectorCustomReports.getStrUserHomePath() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
			Properties prop = new Properties();
			if (FuncionesFicheros.existeFile(ficheroImpresora)) {
				InputStream fichImpresora = new FileInputStream(ficheroImpresora);
				prop.load(fichImpresora);
				fichImpresora.close();
				// A missing key yields null. SWT's indexOf rejects null with an exception, and the
				// catch below then falls back to the first printer.
				String impresora = prop.getProperty("impresora_etiquetas");
				int indice = combo_impresoras.indexOf(impresora);
				// select(0) on an empty combo is an out-of-range index, which SWT ignores, so no
				// printer is selected.
				if (indice != -1)
					combo_impresoras.select(indice);
				else {
					// Si no hemos encontrado la impresora por defecto que
					// solicitamos, seleccionamos la primera disponible
					combo_impresoras.select(0);
				}
			} else
				combo_impresoras.select(0);
		} catch (Exception e) {
			// Si no ha podido cargarse... se asumira por defecto
			combo_impresoras.select(0);
		}

		// The preferred printer wins over the saved one, but only when it appears in the list of
		// printers.
		if (strImpresoraPreferida != null && combo_impresoras.indexOf(strImpresoraPreferida) != -1)
			combo_impresoras.select(combo_impresoras.indexOf(strImpresoraPreferida));
		if (ConectorCustomReports.isCliente64())
			etiquetasSerie64 =
				new HojaEtiquetas(composite_derecha, 150, 200, plantilla.getNumFilas(),
					plantilla.getNumColumnas(), true);
		composite_botones = new Composite(composite_contenedor, SWT.NONE);
		// The button composite spans both columns of composite_contenedor.
		composite_botones.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, true, 2, 1));
		composite_botones.setLayout(new GridLayout(1, true));
	}

	@Override
	protected void validarVentana() {
		if (ConectorCustomReports.isCliente64()) {
			// A start position of -1 is replaced by 1, the first label. This keeps print from
			// computing indexInicio as -2.
			if (etiquetasSerie64.getEtiquetaInicio() == -1)
				etiquetasSerie64.setEtiquetaInicio(1);
		} else if (etiquetasSerie32.getEtiquetaInicio() == -1)
			etiquetasSerie32.setEtiquetaInicio(1);
		realizarImpresion();

	}

	@Override
	protected void cerrarVentana() {
		if (!shell.isDisposed())
			shell.close();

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

	protected void realizarImpresion() {
		// Identificamos la impresora seleccionada en el combo
		PrintService[] listaImpresoras = PrintServiceLookup.lookupPrintServices(null, null);
		String nombreImpresora = combo_impresoras.getText();
		// Guardamos en un fichero la impresora seleccionada por si necesitamos
		// volver a imprimir
		String ficheroImpresora =
			ConectorCustomReports.getStrUserHomePath() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
		// Existing properties are loaded first so that other keys in the user file survive when
		// the file is rewritten.
		try {
			Properties prop = new Properties();
			if (FuncionesFicheros.existeFile(ficheroImpresora)) {
				InputStream fichImpresora = new FileInputStream(ficheroImpresora);
				prop.load(fichImpresora);
				fichImpresora.close();
			}
			prop.setProperty("impresora_etiquetas", nombreImpresora);
			OutputStream fichGuardar = new FileOutputStream(ficheroImpresora);
			prop.store(fichGuardar, null);
			fichGuardar.close();
		} catch (Exception e) {
			String strMsj =
				"No se ha podido guardar la impresora utilizada para imprimir etiquetas"
					+ "en el fichero " + ficheroImpresora;
			ConectorCustomReports.sendLog(e, strMsj);
		}

		int i = 0;
		PrintService servicio = null;
		boolean existeImpresora = false;
		// The service is matched by exact name. With no match, the print dialog is shown instead.
		while (i < listaImpresoras.length) {
			if (listaImpresoras[i].getName().equals(nombreImpresora)) {
				servicio = listaImpresoras[i];
				existeImpresora = true;
				break;
			}
			i++;
		}
		PrinterJob trabajo = PrinterJob.getPrinterJob();

		PageFormat formatoPagina = new PageFormat();
		double ancho;
		double alto;

		ancho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
		alto = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());

		// Orientación vertical; el modo apaisado se obtiene intercambiando
		// ancho y alto del papel
		formatoPagina.setOrientation(PageFormat.PORTRAIT);

		// Landscape swaps the paper dimensions rather than the orientation. A template of 21 x
		// 29.7 cm in landscape gives paper 29.7 cm wide and 21 cm high.
		if (plantilla.isModoApaisado()) {
			alto = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAnchoPaginaCM());
			ancho = FuncionesImpresion.convertirCentimetrosAPPP(plantilla.getAltoPaginaCM());
		}

		Paper papel = new Paper();
		papel.setSize(ancho, alto);
		// The imageable area covers the whole sheet. Otherwise the default one-inch margins of
		// Paper would clip labels near the edges.
		papel.setImageableArea(0, 0, ancho, alto);
		formatoPagina.setPaper(papel);
		ObjetoAImprimir obj = new ObjetoAImprimir();
		trabajo.setPrintable(obj, formatoPagina);
		if (existeImpresora) {
			try {
				trabajo.setPrintService(servicio);
				trabajo.print();
			} catch (PrinterException e) {
				ConectorCustomReports.sendLog(e, "Error de impresion");
			}
		} else {
			// The job is printed only if the user accepts the dialog. On cancel, nothing is
			// printed and the dialog still closes.
			if (trabajo.printDialog())
				try {
					trabajo.print();
				} catch (PrinterException e) {
					ConectorCustomReports.sendLog(e, "Error de impresion: " + e.getMessage());
				}
		}
		// The keys of almacenImagenes are passed to eliminaFile as file paths. They are deleted
		// once printing ends, whether it succeeded, failed or was cancelled.
		Iterator<Map.Entry<String, Image>> imagenesIt = obj.almacenImagenes.entrySet().iterator();
		Map.Entry<String, Image> item = null;
		while (imagenesIt.hasNext()) {
			item = imagenesIt.next();
			FuncionesFicheros.eliminaFile(item.getKey());
		}

		cerrarVentana();
	}

	/**
	 * indexInicio is kept between calls. It is set only when page 0 is rendered and then reused
	 * for every later page.
	 */
	class ObjetoAImprimir implements Printable {
		private HashMap<String, Image> almacenImagenes = new HashMap<String, Image>();
		private int indexInicio = 0;

		/**
		 * Método sobreescrito para la impresión del objeto en cuestión.
		 */
		@Override
		public int print(Graphics g, PageFormat f, int pageIndex) throws PrinterException {
			/* Indicamos el número de páginas que van a imprimirse. En principio
			 * prevemos varias etiquetas por página por lo que el número de
			 * etiquetas por hoja solicitadas será < que el número de etiquetas
			 * totales a imprimir.*/
			ArrayList<EtiquetaOBloqueDocumento> lasEtiquetas =
				listaEtiquetas.getListaGlobalCabecerasDocumentos();
			// This is a ceiling division, and the per-page total must be non-zero. The positions
			// skipped before the start label count as used, so 25 labels from position 4 (3
			// skipped) at 12 per page give 28 / 12 = 2 plus 1 for the remainder, 3 pages.
			int numeroMaximoEtiquetasPagina = plantilla.getNumeroTotalEtiquetas();
			int numeroPaginasNecesarias = (lasEtiquetas.size() + indexInicio) / numeroMaximoEtiquetasPagina;
			if ((lasEtiquetas.size() + indexInicio) % numeroMaximoEtiquetasPagina != 0)
				numeroPaginasNecesarias++;
			// An empty label list gives 0 pages, so even page 0 returns NO_SUCH_PAGE and nothing
			// is printed.
			if (pageIndex >= numeroPaginasNecesarias)
				return NO_SUCH_PAGE;

			int etiquetaInicio;
			/* Si estamos en la primera página, tomamos la posición inicial de
			 * impresión para esta hoja si bien en posteriores indicaremos dicha
			 * posición como 1*/
			if (pageIndex == 0) {
				if (ConectorCustomReports.isCliente64())
					etiquetaInicio = etiquetasSerie64.getEtiquetaInicio();
				else
					etiquetaInicio = etiquetasSerie32.getEtiquetaInicio();
				// etiquetaInicio is 1-based and indexInicio is 0-based. Starting at label 5 gives
				// indexInicio 4.
				indexInicio = etiquetaInicio - 1;
			} else {
				// Every page after the first starts at the first label position.
				etiquetaInicio = 1;
			}

			// gestion de la impresion
			FuncionesComunesImpresionPersonalizada.imprimirHojaEtiquetas(shell, g, pageIndex,
				numeroMaximoEtiquetasPagina, indexInicio, etiquetaInicio, lasEtiquetas, plantilla, 0,
				almacenImagenes);

			return PAGE_EXISTS;
		}
	}

	/**
	 * Establece la plantilla proporcionada y actualiza las filas y columnas de
	 * la hoja de etiquetas según sus datos.
	 * 
	 * @param plantilla
	 *            plantilla con los datos de la misma.
	 */
	public void actualizarPlantilla(PlantillaEtiquetas plantilla) {
		// The sheet for the current client type must already exist. On the 64 client that only
		// holds after crearComponenteImpresora has run.
		this.plantilla = plantilla;
		if (ConectorCustomReports.isCliente64())
			etiquetasSerie64.modificarFilasYColumnas(plantilla.getNumFilas(), plantilla.getNumColumnas());
		else
			etiquetasSerie32.modificarFilasYColumnas(plantilla.getNumFilas(), plantilla.getNumColumnas());
	}

}
