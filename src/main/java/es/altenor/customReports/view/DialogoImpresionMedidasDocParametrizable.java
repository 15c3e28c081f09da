/*
 * Prints a single measurement sheet for a configurable document layout, so the layout can be
 * checked against real paper. The dialog asks for a printer and two check boxes, then builds a
 * Java print job whose page size matches the stored sheet size. The inner printable draws grey
 * ruler grids, numbered every centimetre, inside the margins. It then draws the static header
 * fields, the printable-area frame, and optionally a shaded body block with dashed white rules and
 * row marks. Barcode fields are written to temporary PNG files, which are tracked in a map and
 * deleted after the job.
 */
package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesCadenas;
import es.altenor.customReports.controller.FuncionesFechas;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.controller.generator.GeneradorBarCode;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.view.tabs.PestanaConfiguracionPaginaDocParametrizable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DialogoImpresionMedidasDocParametrizable extends ShellVentanaIndependiente {
	
	/**
	 * Read-only combo filled with the names from FuncionesImpresion.leerImpresoras(); its text is
	 * later matched against print service names to choose the target printer.
	 */
	private Combo combo_impresoras;
	private org.eclipse.swt.widgets.Button button_checkImprimirCuerpo;
	private org.eclipse.swt.widgets.Button button_checkImprimirCabecerasEstaticas;
	
	/**
	 * Sheet size in centimetres; every drawing coordinate is built from these values through
	 * FuncionesImpresion.convertirCentimetrosAPPP.
	 */
	private Float fAncho;
	private Float fAlto;
	
	/**
	 * Margins in centimetres, measured from the sheet edges; they place the outer rulers, the
	 * header fields and the printable-area frame.
	 */
	private Float fMargen_izquierda;
	private Float fMargen_derecha;
	private Float fMargen_superior;
	private Float fMargen_inferior;
	
	/**
	 * Body block geometry in centimetres. Unlike header fields, these positions are absolute on
	 * the sheet and are not offset by the margins.
	 */
	private Float fAncho_cuerpo;
	private Float fAlto_cuerpo;
	private Float fPosX_cuerpo;
	private Float fPosY_cuerpo;
	/**
	 * Height of one body row in centimetres; row marks are drawn at each multiple of it. It must
	 * be positive, or the row-mark loop in print never ends.
	 */
	private Float fAltoFila;
	
	/**
	 * Header fields drawn in the map's insertion order, so a later field paints over an earlier
	 * one where they overlap. The map is held by reference, so changes made before printing appear
	 * on the sheet.
	 */
	private LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposCabecera;	
	
	/**
	 * Width left between the left and right margins, e.g. 21 - 1 - 1.5 = 18.5 cm.
	 */
	private Float getAnchoEfectivoPagina() {
		return fAncho - fMargen_izquierda - fMargen_derecha;
	}
	
	/**
	 * Height left between the top and bottom margins, used both for the ruler extent and for the
	 * printable-area frame.
	 */
	private Float getAltoEfectivoPagina() {
		return fAlto - fMargen_superior - fMargen_inferior;
	}
	
	/**
	 * Localised labels and the title for this dialog, loaded once per instance.
	 */
	ResourceBundle cadenasDocs = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
	
	/**
	 * Copies every measurement into fields before crearComponentes runs, because print reads those
	 * fields later when the job runs.
	 */
	public DialogoImpresionMedidasDocParametrizable(PestanaConfiguracionPaginaDocParametrizable padre, Float fAncho, Float fAlto, Float fMargen_izquierda, Float fMargen_derecha, Float fMargen_superior, Float fMargen_inferior, Float fAncho_cuerpo, Float fAlto_cuerpo, Float fPosX_cuerpo, Float fPosY_cuerpo, Float fAltoFila, LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposCabecera) {
		super(padre.getVentana(), 67680, padre.getVentanaGestionPadre(), new String[]{"cerrar", "validar"});
		
		this.fAncho = fAncho;
		this.fAlto = fAlto;
		this.fMargen_izquierda = fMargen_izquierda;
		this.fMargen_derecha = fMargen_derecha;
		this.fMargen_superior = fMargen_superior;
		this.fMargen_inferior = fMargen_inferior;
		this.fAncho_cuerpo = fAncho_cuerpo;
		this.fAlto_cuerpo = fAlto_cuerpo;
		this.fPosX_cuerpo = fPosX_cuerpo;
		this.fPosY_cuerpo = fPosY_cuerpo;
		this.hmCamposCabecera = hmCamposCabecera;
		this.fAltoFila = fAltoFila;
		
		shell.setText(cadenasDocs.getString("STR_TITULO_DIALOGO_IMPRESION_MEDIDAS").trim());
		
		crearComponentes();						
	}
	
	/**
	 * Builds a single-column form: the printer label and combo, then two check boxes that both
	 * start selected, so by default the body and the header fields are printed.
	 */
	private void crearComponentes() {
		Composite composite_contenedor = new Composite(shell, org.eclipse.swt.SWT.NONE);
		composite_contenedor.setLayoutData(new GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		composite_contenedor.setLayout(layout);
		
		Label label_impresora = new Label(composite_contenedor, org.eclipse.swt.SWT.CENTER);
		label_impresora.setText(cadenasDocs.getString("STR_IMPRESORA").trim());
		
		String[] ListaImpresoras = FuncionesImpresion.leerImpresoras();
		combo_impresoras = new Combo(composite_contenedor, org.eclipse.swt.SWT.DROP_DOWN | org.eclipse.swt.SWT.READ_ONLY);
		combo_impresoras.setLayoutData(new GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.CENTER, true, true, 1, 1));
		combo_impresoras.setItems(ListaImpresoras);
		
		// On 64-bit clients, each printer selection goes through the connector's timer listener,
		// as do validating and closing below.
		if (ConectorCustomReports.isCliente64()) {
			combo_impresoras.addListener(org.eclipse.swt.SWT.Selection, ConectorCustomReports.getListenerTemporizador());			
		}
		
		button_checkImprimirCuerpo = new org.eclipse.swt.widgets.Button(composite_contenedor, org.eclipse.swt.SWT.CHECK);
		button_checkImprimirCuerpo.setSelection(true);
		button_checkImprimirCuerpo.setText(cadenasDocs.getString("STR_IMPRIMIR_CUERPO").trim());
		
		button_checkImprimirCabecerasEstaticas = new org.eclipse.swt.widgets.Button(composite_contenedor, org.eclipse.swt.SWT.CHECK);
		button_checkImprimirCabecerasEstaticas.setSelection(true);
		button_checkImprimirCabecerasEstaticas.setText(cadenasDocs.getString("STR_IMPRIMIR_CABECERAS").trim());			
	}
	
	/**
	 * Runs when the user validates the dialog: it restarts the connector timer where needed, then
	 * prints and closes.
	 */
	@Override
	protected void validarVentana() {		
		if (ConectorCustomReports.isCliente64()) {
			ConectorCustomReports.reiniciarTemporizador();
		}	
		realizarImpresion();
	}
	
	/**
	 * Chooses the printer, sets up a page as large as the stored sheet, prints one page, deletes
	 * the temporary barcode files and closes the dialog, in that order.
	 */
	private void realizarImpresion() {		
		PrinterJob trabajo = PrinterJob.getPrinterJob();
		PrintService[] listaImpresoras = PrintServiceLookup.lookupPrintServices(null, null);
		String nombreImpresora = combo_impresoras.getText();
		boolean existeImpresora = false;
		
		// The first service whose name equals the combo text exactly is used. If no name matches,
		// or the service is rejected, existeImpresora stays false and the print dialog is shown
		// instead.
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
		
		// The Paper's imageable area is the whole sheet with no offsets. The margins are never
		// applied at this level; they are drawn explicitly by ImpresionMedidas from the centimetre
		// fields.
		PageFormat formatoPagina = new PageFormat();
		formatoPagina.setOrientation(PageFormat.PORTRAIT);
		double ancho = FuncionesImpresion.convertirCentimetrosAPPP(fAncho);
		double alto = FuncionesImpresion.convertirCentimetrosAPPP(fAlto);						
		Paper papel = new Paper();
		papel.setSize(ancho, alto);
		papel.setImageableArea(0, 0, ancho, alto);
		formatoPagina.setPaper(papel);
		
		// A new printable per job, so almacenImagenes only holds barcode files created for this
		// print.
		ImpresionMedidas impresion = new ImpresionMedidas();
		trabajo.setPrintable(impresion, formatoPagina);
		
		// With a matched printer the job prints without asking. Otherwise the user picks a
		// printer, and cancelling the dialog skips printing entirely. Print errors are logged and
		// not rethrown.
		if (existeImpresora) {
			try {
				trabajo.print();
			} catch (PrinterException e) {
				ConectorCustomReports.sendLog(e, "Error de impresion de medidas");
			}
		} else {
			if(trabajo.printDialog()) {
				try {
					trabajo.print();
				} catch (PrinterException e) {
					ConectorCustomReports.sendLog(e, "Error de impresion de medidas");
				}
			}	
		}
		
		// Called whether or not printing happened or failed, so barcode files generated during
		// print calls are removed before the dialog closes.
		impresion.eliminarFicherosTemporales();
		
		cerrarVentana();						
	}
	
	/**
	 * Restarts the timer on 64-bit clients; the disposed check lets this be called after the shell
	 * is already gone without error.
	 */
	@Override
	protected void cerrarVentana() {
		if (ConectorCustomReports.isCliente64()) {
			ConectorCustomReports.reiniciarTemporizador();			
		}
		if (!shell.isDisposed())
			shell.close();				
	}
	
	/**
	 * Draws the measurement page. print may be called more than once for page 0 by the print
	 * system, and each call redraws everything and regenerates the barcode files.
	 */
	class ImpresionMedidas implements Printable {
		
		/**
		 * Dash pattern for dashed rules: 2 units drawn, 2 units skipped.
		 */
		private float[] punteoPuntos = {2f, 2f};
		/**
		 * Keyed by temporary barcode file path, so each file can be deleted after printing.
		 */
		private HashMap<String, Image> almacenImagenes = new HashMap<String, Image>();
		
		/**
		 * Deletes every barcode file created so far and empties the map, so a later finalize finds
		 * nothing left to delete.
		 */
		private void eliminarFicherosTemporales() {
			for (String ruta : almacenImagenes.keySet()) {
				FuncionesFicheros.eliminaFile(ruta);
			}
			almacenImagenes.clear();
		}
		
		/**
		 * Draws vertical rules every 0.5 cm from fPosX + 0.5 up to, but not reaching, fPosX +
		 * fAncho. Each rule runs the full height from fPosY to fPosY + fAlto. bColorBlanco forces
		 * white rules for drawing over the shaded body.
		 */
		private void imprimirReglasVerticales(Graphics2D g2, float fPosX, float fPosY, float fAncho, float fAlto, boolean bPunteado, boolean bColorBlanco) {			
			int i = FuncionesImpresion.convertirCentimetrosAPPP(fPosX + 0.5f);
			int iNumLinea = 1;
			
			// The loop stops once the next position in page units reaches the right edge. For
			// example, with fPosX 1 and fAncho 3, rules fall at 1.5, 2.0, ... 3.5 cm, and 4.0 is
			// not drawn.
			while (i < FuncionesImpresion.convertirCentimetrosAPPP(fPosX + fAncho)) {
				// Every fifth rule, i.e. each 2.5 cm, is darker grey unless white was requested;
				// the others are light grey.
				if (iNumLinea % 5 == 0 && !bColorBlanco) {
					g2.setColor(new Color(150,150,150));					
				} else if (bColorBlanco) { 
					g2.setColor(new Color(255, 255, 255));
				} else {
					g2.setColor(new Color(200,200,200));
				}					
				
				// Even-numbered rules fall on whole centimetres and get a 1-unit stroke; odd ones
				// at half centimetres get 0.5, so centimetres stand out.
				if (iNumLinea % 2 == 0) {					
					if (bPunteado) {
						g2.setStroke(new BasicStroke((float) 1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, punteoPuntos, 0f));
					} else {
						g2.setStroke(new BasicStroke((float) 1));	
					}										
					g2.drawLine(i, FuncionesImpresion.convertirCentimetrosAPPP(fPosY),i,FuncionesImpresion.convertirCentimetrosAPPP(fPosY + fAlto)); // reglas verticales
				} else {						
					if (bPunteado) {
						g2.setStroke(new BasicStroke((float) 0.5, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, punteoPuntos, 0f));
					} else {
						g2.setStroke(new BasicStroke((float) 0.5));
					}	
					g2.drawLine(i, FuncionesImpresion.convertirCentimetrosAPPP(fPosY),i,FuncionesImpresion.convertirCentimetrosAPPP(fPosY + fAlto)); // reglas verticales
				}
				// Each position is recomputed from the start point instead of being added to the
				// previous pixel value, so rounding in the conversion does not accumulate along
				// the ruler.
				i = FuncionesImpresion.convertirCentimetrosAPPP(fPosX + 0.5f + iNumLinea*0.5f);
				iNumLinea++;
			}
		}
		
		/**
		 * Adds labelled ticks along the top edge. Positions step 1 cm from fPosX + 1, but only
		 * every fifth centimetre gets a 0.5 cm tick and its number. For example, with fPosX 1 the
		 * labels "5" and "10" sit at 6 cm and 11 cm.
		 */
		private void imprimirNumerosReglaVertical(Graphics2D g2, float fPosX, float fPosY, float fAncho, float fAlto) {			
			g2.setColor(new Color(150,150,150));
			g2.setStroke(new BasicStroke((float) 1));
			int i = FuncionesImpresion.convertirCentimetrosAPPP(fPosX + 1.0f);
			int iNumLinea = 1;
			
			while (i < FuncionesImpresion.convertirCentimetrosAPPP(fPosX + fAncho)) {
				if (iNumLinea % 5 == 0) {						
					g2.drawLine(i, FuncionesImpresion.convertirCentimetrosAPPP(fPosY),i,FuncionesImpresion.convertirCentimetrosAPPP(fPosY + 0.5f)); // ticks verticales
					// The number is drawn with its baseline at the bottom of the tick, starting at
					// the tick's x position.
					g2.drawString(Integer.toString(iNumLinea), i, FuncionesImpresion.convertirCentimetrosAPPP(Float.valueOf(fPosY + 0.5f)));
				}
				i = FuncionesImpresion.convertirCentimetrosAPPP(fPosX + 1.0f + iNumLinea*1.0f);
				iNumLinea++;
			}
		}
		
		/**
		 * Mirror of imprimirReglasVertical for horizontal rules: every 0.5 cm from fPosY + 0.5
		 * downwards, with the same colour and stroke rules, each spanning fPosX to fPosX + fAncho.
		 */
		private void imprimirReglasHorizontales(Graphics2D g2, float fPosX, float fPosY, float fAncho, float fAlto, boolean bPunteado, boolean bColorBlanco) {
			int i = FuncionesImpresion.convertirCentimetrosAPPP(fPosY + 0.5f);
			int iNumLinea = 1;
			
			while (i < FuncionesImpresion.convertirCentimetrosAPPP(fPosY + fAlto)) {
				if (iNumLinea % 5 == 0 && !bColorBlanco) {
					g2.setColor(new Color(150,150,150));					
				} else if (bColorBlanco) { 
					g2.setColor(new Color(255, 255, 255));
				} else {
					g2.setColor(new Color(200,200,200));
				}					
				
				if (iNumLinea % 2 == 0) {					
					if (bPunteado) {
						g2.setStroke(new BasicStroke((float) 1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, punteoPuntos, 0f));
					} else {
						g2.setStroke(new BasicStroke((float) 1));	
					}										
					g2.drawLine(FuncionesImpresion.convertirCentimetrosAPPP(fPosX),i,FuncionesImpresion.convertirCentimetrosAPPP(fPosX + fAncho),i); // reglas horizontales
				} else {						
					if (bPunteado) {
						g2.setStroke(new BasicStroke((float) 0.5, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, punteoPuntos, 0f));
					} else {
						g2.setStroke(new BasicStroke((float) 0.5));
					}	
					g2.drawLine(FuncionesImpresion.convertirCentimetrosAPPP(fPosX),i,FuncionesImpresion.convertirCentimetrosAPPP(fPosX + fAncho),i); // reglas horizontales
				}
				i = FuncionesImpresion.convertirCentimetrosAPPP(fPosY + 0.5f + iNumLinea*0.5f);
				iNumLinea++;
			}
		}
		
		/**
		 * Labels every centimetre down the left edge, unlike the vertical ruler, which only labels
		 * multiples of five. Each row gets a 0.5 cm tick and its number just right of the tick.
		 */
		private void imprimirNumerosReglaHorizontal(Graphics2D g2, float fPosX, float fPosY, float fAncho, float fAlto) {
			g2.setColor(new Color(150,150,150));
			g2.setStroke(new BasicStroke((float) 1));
			int i = FuncionesImpresion.convertirCentimetrosAPPP(fPosY + 1.0f);
			int iNumLinea = 1;
			
			while (i < FuncionesImpresion.convertirCentimetrosAPPP(fPosY + fAlto)) {
				g2.drawLine(FuncionesImpresion.convertirCentimetrosAPPP(fPosX),i,FuncionesImpresion.convertirCentimetrosAPPP(fPosX + 0.5f),i); // ticks horizontales					
				// The baseline is moved down by half the font height so the number sits roughly
				// level with its tick instead of above it.
				g2.drawString(Integer.toString(iNumLinea), FuncionesImpresion.convertirCentimetrosAPPP(Float.valueOf(fPosX + 0.5f)), i + g2.getFontMetrics().getHeight()/2);
				i = FuncionesImpresion.convertirCentimetrosAPPP(fPosY + 1.0f + iNumLinea*1.0f);
				iNumLinea++;					
			}			
		}
		
		/**
		 * Draws each header field at its stored position plus posXInicial and posYInicial, which
		 * print passes as the left and top margins. The field kind decides the path: an outline
		 * only, an image, a rectangle, a barcode, or text.
		 */
		public void imprimirCamposEstaticosCabecera(Graphics2D g2, float posXInicial, float posYInicial){
			// Counts barcodes within this call and is prefixed to each temporary file name.
			// Together with a random UUID, this keeps the file names distinct across repeated
			// print calls.
			int iNumBarcode = 0;
						
			Set<String> identificadores = hmCamposCabecera.keySet();
			Iterator<String> iter = identificadores.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				
				CamposBloqueDocumentoImprimir campo = hmCamposCabecera.get(key);
				int pppXCampo = FuncionesImpresion.convertirCentimetrosAPPP(posXInicial + campo.getPosicionX());
				int pppYCampo = FuncionesImpresion.convertirCentimetrosAPPP(posYInicial + campo.getPosicionY());
				int anchoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAncho());
				int altoCampo = FuncionesImpresion.convertirCentimetrosAPPP(campo.getAlto());
				
				String textoImprimir = campo.getValor();
				
				// A null value, or one containing "$" or "@", has no printable content on this
				// sheet, so only a red-brown outline of the field box is drawn.
				if (textoImprimir == null || textoImprimir.contains("$") || textoImprimir.contains("@")){
					// campo sin valor o campo de bandas y en modo medidas --> se imprime simplemente el recuadro
					g2.setColor(new Color(204,51,0));
					g2.setStroke(new BasicStroke());
					g2.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
				} else {
				
					// Date or number masks reformat the value before drawing. If the formatter
					// returns null, the raw value is kept, so a bad value still prints as it was
					// stored.
					if (campo.esFecha() && campo.getMascaraFecha() != null && !campo.getMascaraFecha().equals("")){
						String strConvertido = FuncionesFechas.formatearFechaServidorConPatron(textoImprimir,campo.getMascaraFecha());
						if (strConvertido != null)
							textoImprimir = strConvertido;
					} else if (campo.esNumero() && campo.getMascaraNumero() != null && !campo.getMascaraNumero().equals("")){
						String strConvertido = FuncionesCadenas.getNumeroFormateado(textoImprimir, campo.getMascaraNumero());
						if (strConvertido != null)
							textoImprimir = strConvertido;
					}			
					
					if (campo.esImagen()){
						// Images are loaded from the user templates folder using the raw stored
						// value, not the masked text. Load failures are logged and the field is
						// skipped.
						String rutaFichero = ConectorCustomReports.getStrUserTemplatesPath() + campo.getValor();
						try{
							ImageIcon code = new ImageIcon(rutaFichero);
							g2.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);
						} catch (Exception e){
							ConectorCustomReports.sendLog(e, "No se ha podido imprimir la imagen "+rutaFichero);
						}						
					} else if (campo.esDibujoCuadrado()) {
						// For rectangle fields, the colour comes from the field. The font is set
						// too, but drawRect does not use it.
						g2.setColor(new Color(campo.getRojo(),campo.getVerde(), campo.getAzul()));
						g2.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));
						g2.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
					} else if (campo.esBarcode()){
						// The generator writes the barcode PNG to a file and returns the
						// human-readable code. The file is registered in almacenImagenes right
						// after loading, so it can be deleted later.
						String name = UUID.randomUUID().toString();
						String rutaFichero = ConectorCustomReports.getStrLabelsTmpPath() + iNumBarcode + "_impresion_" + name + "_" + campo.getTipoCampo() + ".png"; 
						iNumBarcode++;
						try{						
							String codigoLegible = GeneradorBarCode.generarBarCode(rutaFichero, textoImprimir, campo.getOpcionTipo(), campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getAncho(), campo.getAlto());
							
							// The readable code is reshaped by the barcode mask only when the
							// field has a mask and its type accepts one.
							if (campo.getMascaraBarcode() != null && campo.esBarcodeAplicableMascara()){
								 codigoLegible = FuncionesImpresionParametrizables.parsearCodebarAMascara(codigoLegible, campo.getMascaraBarcode());
							}						
							
							ImageIcon code = new ImageIcon(rutaFichero);
							// se guarda la ruta del fichero temporal para borrarlo al finalizar
							almacenImagenes.put(rutaFichero, code.getImage());
							
							// Non-pdf417 barcodes are stretched to the field box. A pdf417 image
							// keeps its own pixel size; if it is narrower than the field it is
							// right-aligned, e.g. a 150-wide image in a 200-wide field starts 50
							// units in.
							if (!campo.getOpcionTipo().equals("pdf417"))
								g2.drawImage(code.getImage(), pppXCampo, pppYCampo, anchoCampo, altoCampo, null);														
							else {
								int pppXBarcode = pppXCampo;
								if (code.getIconWidth() < anchoCampo)
									pppXBarcode = pppXCampo + (anchoCampo - code.getIconWidth());
								g2.drawImage(code.getImage(), pppXBarcode, pppYCampo, code.getIconWidth(), code.getIconHeight(), null);
							}
							
							// Only pdf417 gets its readable text printed, centred under the field
							// box in the field's colour and font.
							if (campo.getOpcionTipo().equals("pdf417")){
								// se imprime el texto del codebar
								g2.setColor(new Color(campo.getRojo(),campo.getVerde(), campo.getAzul()));
								g2.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));
								int pixelsTamanioString = g2.getFontMetrics().stringWidth(codigoLegible);
								pppXCampo = pppXCampo + (anchoCampo / 2) - (pixelsTamanioString / 2);
								// The baseline is placed about two thirds of a font height below
								// the bottom edge of the box, so the text clears the barcode.
								int y = pppYCampo + altoCampo + g2.getFontMetrics().getHeight() - (g2.getFontMetrics().getHeight() / 3);
								g2.drawString(codigoLegible, pppXCampo, y);
							}
							
						} catch (Exception e) {
							// On any generation or drawing error, the field box is drawn with both
							// diagonals as a visible placeholder, in whatever colour is current.
							g2.drawRect(pppXCampo, pppYCampo, anchoCampo, altoCampo);
							g2.drawLine(pppXCampo, pppYCampo, pppXCampo + anchoCampo, pppYCampo + altoCampo);
							g2.drawLine(pppXCampo + anchoCampo, pppYCampo, pppXCampo, pppYCampo + altoCampo);						
						}
					} else {
						g2.setColor(new Color(campo.getRojo(),campo.getVerde(), campo.getAzul()));
						g2.setFont(new Font(campo.getFamiliaFuente(), campo.getEstilo(), campo.getTamanioFuente()));
						
						// Text fields use the field's colour, font family, style and size. The
						// measured width then drives truncation and alignment.
						int pixelsTamanioString = g2.getFontMetrics().stringWidth(textoImprimir);						
						if (campo.esNumero() && pixelsTamanioString > anchoCampo){
							// A number wider than its box is replaced by as many fill characters
							// as fit at the average letter width, e.g. a 100-unit box with 7-unit
							// letters gives 14 characters.
							int maximoCaracteres = (int)(anchoCampo / FuncionesImpresion.calcularAnchoMedioLetra(g2));
							textoImprimir = FuncionesCadenas.getStringAlmohadilla(maximoCaracteres);
							pixelsTamanioString = g2.getFontMetrics().stringWidth(textoImprimir);
						}
						
						// Alignment is chosen by exact match on the option text, including its
						// spelling. Any other option leaves the text left-aligned and top-aligned.
						if (campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical superior") ||
							campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado") ||
							campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior")){
							
							// Right alignment: the text ends at the box's right edge.
							pppXCampo = pppXCampo + anchoCampo - pixelsTamanioString;
							
						} else if (campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical superior") || 
								campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado") || 
								campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior")){
							
							pppXCampo = pppXCampo + (anchoCampo / 2) - (pixelsTamanioString / 2);
							
						}
						
						// Vertical placement sets the drawString baseline. Centred puts it at
						// mid-box plus a third of the font height; bottom puts it on the box's
						// bottom edge; otherwise it sits about two thirds of a font height below
						// the top.
						if (campo.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical centrado") || 
							campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical centrado") || 
							campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical centrado")){
							
							pppYCampo = pppYCampo + (altoCampo/2) + (g2.getFontMetrics().getHeight()/3);
						
						} else if (campo.getOpcionTipo().equals("Texto alineado horizonal a izquierda, vertical inferior") ||
								   campo.getOpcionTipo().equals("Texto alineado horizonal a derecha, vertical inferior") ||
								   campo.getOpcionTipo().equals("Texto alineado horizonal centrado, vertical inferior")){
							
							pppYCampo = pppYCampo + altoCampo;
							
						} else {
							pppYCampo = pppYCampo + g2.getFontMetrics().getHeight() - (g2.getFontMetrics().getHeight()/3);
						}
						
						g2.drawString(textoImprimir, pppXCampo, pppYCampo);
					}
				}
			}
		}
		
		/**
		 * Draws the only page in layers. First the page rulers and numbers inside the margins,
		 * then the header fields and the printable-area frame. When selected, the body block is
		 * painted over them.
		 */
		@Override
		public int print(Graphics g, PageFormat f, int pageIndex)
				throws PrinterException {
			
			// Returning NO_SUCH_PAGE for any index above 0 tells the print system the job has
			// exactly one page.
			if (pageIndex > 0) {
				return Printable.NO_SUCH_PAGE;				
			}			
			
			Graphics2D g2 = (Graphics2D) g;			
			
			imprimirReglasVerticales(g2, fMargen_izquierda, fMargen_superior, getAnchoEfectivoPagina(), getAltoEfectivoPagina(), false, false);
			imprimirReglasHorizontales(g2, fMargen_izquierda, fMargen_superior, getAnchoEfectivoPagina(), getAltoEfectivoPagina(), false, false);
			imprimirNumerosReglaVertical(g2, fMargen_izquierda, fMargen_superior, getAnchoEfectivoPagina(), getAltoEfectivoPagina());
			imprimirNumerosReglaHorizontal(g2, fMargen_izquierda, fMargen_superior, getAnchoEfectivoPagina(), getAltoEfectivoPagina());
			
			// The header check box is read during print rather than when the dialog is validated.
			if (button_checkImprimirCabecerasEstaticas.getSelection()){
				imprimirCamposEstaticosCabecera(g2, fMargen_izquierda, fMargen_superior);
			}				
			
			//--
			// marco area imprimible
			//--
			
			g2.setColor(new Color(0,0,0));
			// A heavier black 1.5 stroke frames the area inside the margins, drawn after the
			// fields so it stays visible over them.
			g2.setStroke(new BasicStroke((float) 1.5));
			int iPosX = FuncionesImpresion.convertirCentimetrosAPPP(fMargen_izquierda);
			int iPosY = FuncionesImpresion.convertirCentimetrosAPPP(fMargen_superior);
			int iAnchoPag = FuncionesImpresion.convertirCentimetrosAPPP(getAnchoEfectivoPagina());
			int iAltoPag = FuncionesImpresion.convertirCentimetrosAPPP(getAltoEfectivoPagina());
			g2.drawRect(iPosX, iPosY, iAnchoPag, iAltoPag);
			
			//--
			// Impresion reglas de bloque cuerpo
			//-- 
			
			if (button_checkImprimirCuerpo.getSelection()){
				// The body block uses its own absolute coordinates, which are not offset by the
				// margins.
				int iPosXCuerpo = FuncionesImpresion.convertirCentimetrosAPPP(fPosX_cuerpo); 
				int iPosYCuerpo = FuncionesImpresion.convertirCentimetrosAPPP(fPosY_cuerpo);
				int iAltoCuerpo = FuncionesImpresion.convertirCentimetrosAPPP(fAlto_cuerpo);
				int iAnchoCuerpo = FuncionesImpresion.convertirCentimetrosAPPP(fAncho_cuerpo);
				
				// sombreado cuerpo
				g2.setStroke(new BasicStroke());
				// The grey fill covers the page rulers below the body. g and g2 are the same
				// graphics object, so colour and stroke changes carry across both.
				g.setColor(new Color(211,211,211)); // #D3D3D3
				g.fillRect(iPosXCuerpo, iPosYCuerpo, iAnchoCuerpo, iAltoCuerpo);
				
				// Body rulers are dashed and white so they show against the grey fill; they start
				// 0.5 cm inside the body's own origin.
				imprimirReglasVerticales(g2, fPosX_cuerpo, fPosY_cuerpo, fAncho_cuerpo, fAlto_cuerpo, true, true);
				imprimirReglasHorizontales(g2, fPosX_cuerpo, fPosY_cuerpo, fAncho_cuerpo, fAlto_cuerpo, true, true);
				
				//--
				// imprimir marcas de linea
				//--

				g2.setStroke(new BasicStroke());
				g.setColor(new Color(255, 255, 255));
				// White row marks start one row height below the body top and repeat while they
				// stay above the body bottom, e.g. a top of 8, row height 0.6 and height 3 gives
				// marks at 8.6, 9.2 ... 10.4 cm.
				int iPosYMarcaLinea = FuncionesImpresion.convertirCentimetrosAPPP(fPosY_cuerpo + fAltoFila);
				int iLimiteAlto = FuncionesImpresion.convertirCentimetrosAPPP(fPosY_cuerpo + fAlto_cuerpo);
				int iNumLinea = 0;
				
				while (iPosYMarcaLinea < iLimiteAlto){				
					g.drawLine(iPosXCuerpo,iPosYMarcaLinea,FuncionesImpresion.convertirCentimetrosAPPP(fPosX_cuerpo + fAncho_cuerpo),iPosYMarcaLinea);
					iNumLinea++;
					iPosYMarcaLinea = FuncionesImpresion.convertirCentimetrosAPPP(fPosY_cuerpo + iNumLinea*fAltoFila);
				}
				
				// Body ruler numbers are drawn after the fill and rules so they are not hidden,
				// and they count from the body origin.
				imprimirNumerosReglaVertical(g2, fPosX_cuerpo, fPosY_cuerpo, fAncho_cuerpo, fAlto_cuerpo);
				imprimirNumerosReglaHorizontal(g2, fPosX_cuerpo, fPosY_cuerpo, fAncho_cuerpo, fAlto_cuerpo);
				
				//--
				// marco area cuerpo
				//--
				g2.setColor(new Color(0,0,0));
				// The body frame is drawn last so its border sits above the fill, rules and row
				// marks.
				g2.setStroke(new BasicStroke((float) 1.5));
				g2.drawRect(iPosXCuerpo, iPosYCuerpo, iAnchoCuerpo, iAltoCuerpo);			
			}
			
			return PAGE_EXISTS;
		}
		
		@Override
		protected void finalize() throws Throwable {
			// Any temporary barcode files still listed are deleted here, when this printable is
			// finalized.
			Iterator<Map.Entry<String, Image>> it = almacenImagenes.entrySet().iterator();
			Map.Entry<String, Image> item = null;				    

			while (it.hasNext()){
				item = it.next();				
				FuncionesFicheros.eliminaFile(item.getKey());
			}
			
			// The superclass finalizer runs after the leftover files have been deleted.
			super.finalize();
		}
	}

	/**
	 * Empty overrides: this dialog offers no file or directory selection, control navigation,
	 * configuration, saving, import or export.
	 */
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
}
