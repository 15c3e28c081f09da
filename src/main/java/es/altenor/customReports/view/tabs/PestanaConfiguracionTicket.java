package es.altenor.customReports.view.tabs;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.view.SeleccionFuentesDefectoParametrizacion;
import es.altenor.customReports.view.VentanaGestionTickets;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Clase para configurar los parametros de un ticket. En esta clase se definen
 * todos los grupos de la pestana, cada uno de los listeners implementados y se
 * establece la comunicacion con la ventana padre.
 * 
 * 
 */
public class PestanaConfiguracionTicket  {

	/** Numero de digitos para los modificadores Spinner. */
	private final int I_DIGITOS = 2;
	/** Fichero para acceder a las cadenas de los dialogos. */
	private ResourceBundle cadenasTickets = ResourceBundle
			.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionTickets");
	/** Fichero para acceder a las cadenas de los dialogos de parametrizacion. */
	private ResourceBundle cadenasParametrizacion = ResourceBundle
			.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");

	/** Composite que contiene los elementos graficos de la pestana. */
	private Composite composite_contenedor;
	/** Spinner para el modificador de margen izquierdo. */
	private Spinner spinner_margen_izquierda;
	/** Spinner para el modificador de margen derecho. */
	private Spinner spinner_margen_derecha;
	/** Spinner para el modificador de alto cabecera. */
	private Spinner spinner_alto_cabecera;
	/** Spinner para el modificador de alto pie. */
	private Spinner spinner_alto_pie;
	/** Spinner para el modificador de alto lineas. */
	private Spinner spinner_alto_lineas;
	/** Spinner para el modificador de ancho. */
	private Spinner spinner_ancho;

	/** Contenedor de las secuencias de la impresora. */
	private Table table_secuencias;
	/** Seleccionador del modo de impresion; */
	private Button button_modoGrafico;
	/** Rastreador que permite navegar por la tabla. */
	private TableCursor tableCursor_cursor = null;
	/** Texto para las celdas de la tabla de secuencias. */
	private Text text_texto = null;
	/** Editor para las celdas de la tabla de secuencias. */
	private ControlEditor controlEditor_editor = null;
	/** Modificador del formato de las lineas. **/
	private Combo combo_formatosImpresionCampos;
	/** Formatos seleccionables para las lineas. **/
	private ArrayList<String> alFormatosImpresionCampos;

	/** Ventana donde se contiene la pestana. **/
	private VentanaGestionTickets padre;

	/**
	 * Listener que guarda una copia de los datos de impresion en la ventana
	 * padre.
	 */
	
	Listener listener_backUpDatos = new Listener() {

		// Runs on every Selection of the ticket settings, so the parent window gets a fresh copy
		// of the print data after each user change.
		public void handleEvent(Event evento) {
		padre.backUpDatosImpresion();
		}
	};
	
	
	/**
	 * Must run only after crearGrupoTicket, crearGrupoMargenes and crearGrupoSecuencias have
	 * created the widgets, or these fields are still null.
	 */
	private void aniadirListenerBackUp() {
		
		spinner_margen_izquierda
				.addListener(SWT.Selection, listener_backUpDatos);

		spinner_margen_derecha
				.addListener(SWT.Selection, listener_backUpDatos);
		spinner_alto_cabecera
				.addListener(SWT.Selection, listener_backUpDatos);
		spinner_alto_pie.addListener(SWT.Selection, listener_backUpDatos);

		spinner_alto_lineas
				.addListener(SWT.Selection, listener_backUpDatos);
		spinner_ancho.addListener(SWT.Selection, listener_backUpDatos);

		button_modoGrafico.addListener(SWT.Selection,
				listener_backUpDatos);


		combo_formatosImpresionCampos.addListener(SWT.Selection,
				listener_backUpDatos);
	}
	
	/**
	 * Constructor parametrizado.
	 * 
	 * @param contenedor
	 *            contenedor donde se crea la pestana
	 * @param padre
	 *            ventana de la que es hija la pestana
	 */
	public PestanaConfiguracionTicket(Composite contenedor,
			VentanaGestionTickets padre) {

		this.padre = padre;

		// The crear* methods build their groups on composite_contenedor, so it has to be set
		// before they are called.
		composite_contenedor = contenedor;

		GridLayout layout_ticket = new GridLayout(1, false);
		layout_ticket.marginWidth = 10;
		layout_ticket.marginHeight = 10;
		layout_ticket.horizontalSpacing = 10;
		layout_ticket.verticalSpacing = 20;
		contenedor.setLayout(layout_ticket);

		// Creates the spinners and the format combo that establecerValoresDePlantilla reads, so it
		// must run before it.
		crearGrupoTicket();
		crearGrupoSecuencias();

		// SWT setSelection and select do not fire Selection events, so loading the template here
		// neither triggers a backup nor calls actualizarAreaDibujo; the design areas are pushed
		// directly inside this method instead.
		establecerValoresDePlantilla();
		SeleccionFuentesDefectoParametrizacion.crearGrupoFuentesDefecto(
				contenedor, Parametrizador.TipoDocumento.TICKET);

		aniadirListenerBackUp();
		
		// On a 64-bit client the shell also gets the connector's timer listener.
		if(ConectorCustomReports.isCliente64()){
			ConectorCustomReports.addListenerTemporizador(contenedor.getShell());
		}

	}

	

	/**
	 * Copies the parent's template into the widgets, then resizes the header, footer and line
	 * design areas to match.
	 */
	private void establecerValoresDePlantilla() {

		spinner_ancho.setSelection(FuncionesImpresionParametrizables
				.formateadorNumeroFloatSpinner(padre.plantilla
						.getAnchoTicketCM()));
		spinner_alto_cabecera
				.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(padre.plantilla
								.getAltoCabeceraCM()));
		spinner_alto_pie.setSelection(FuncionesImpresionParametrizables
				.formateadorNumeroFloatSpinner(padre.plantilla.getAltoPieCM()));
		spinner_alto_lineas
				.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(padre.plantilla
								.getAltoLineaCM()));

		// The lookup uses the fixed strings in alFormatosImpresionCampos, not the localized combo
		// labels. A value not in the list gives -1, which Combo.select ignores, leaving the
		// previous selection.
		combo_formatosImpresionCampos.select(alFormatosImpresionCampos
				.indexOf(padre.plantilla.getFormatoImpresionCampos()));

		spinner_margen_izquierda
				.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(padre.plantilla
								.getMargenIzquierdoCM()));
		spinner_margen_derecha
				.setSelection(FuncionesImpresionParametrizables
						.formateadorNumeroFloatSpinner(padre.plantilla
								.getMargenDerechoCM()));

		
		
		
		// Usable width, e.g. width 8.00 with margins 0.20 and 0.30 gives 7.50. Zero or negative
		// when the margins add up to the width or more.
		Float anchoMaximo = getAncho() - getMargen_derecha()
				- getMargen_izquierda();

		// The sibling tabs can be null when this tab is built before them, so each one is checked
		// before use.
		if (padre.pestanaConfigCabecera != null) {
			padre.pestanaConfigCabecera.modificarAreaDisenio(anchoMaximo,
					getAlto_cabecera(), getMargen_izquierda(),
					getMargen_derecha(), new Float(0));
		}

		if (padre.pestanaConfigPie != null) {
			padre.pestanaConfigPie.modificarAreaDisenio(anchoMaximo,
					getAlto_pie(), getMargen_izquierda(),
					getMargen_derecha(), new Float(0));
		}

		if (padre.pestanaConfigLineas != null) {
			padre.pestanaConfigLineas.modificarAreaDisenio(anchoMaximo,
					getAlto_linea(), getMargen_izquierda(),
					getMargen_derecha(), new Float(0));
		}

	}

	/**
	 * Crea el grupo donde se encuentran definidos los datos de configuracion
	 * del ticket.
	 */
	private void crearGrupoTicket() {
		Group groupTicket = new Group(composite_contenedor, SWT.SHADOW_IN);
		groupTicket.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		groupTicket.setText(cadenasTickets.getString("STR_GRUPO_TICKET")
				.trim());
		groupTicket.setLayout(new GridLayout(2, true));

		// ancho
		new Label(groupTicket, SWT.NONE)
				.setText(cadenasTickets.getString("STR_ANCHO_TICKET").trim());
		spinner_ancho = new Spinner(groupTicket, SWT.BORDER);
		spinner_ancho.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				true));
		// With 2 digits the integer selection is shown and read divided by 100, so 999000 is
		// 9990.00 and an increment of 10 steps by 0.10.
		spinner_ancho.setDigits(I_DIGITOS);
		spinner_ancho.setMinimum(0);
		spinner_ancho.setMaximum(999000);
		spinner_ancho.setIncrement(10);

		spinner_ancho.addListener(SWT.Selection, actualizarAreaDibujo);

		// alto cabecera
		new Label(groupTicket, SWT.NONE)
				.setText(cadenasTickets.getString("STR_ALTO_CABECERA").trim());
		spinner_alto_cabecera = new Spinner(groupTicket, SWT.BORDER);
		spinner_alto_cabecera.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, true));
		spinner_alto_cabecera.setDigits(I_DIGITOS);
		spinner_alto_cabecera.setMinimum(0);
		spinner_alto_cabecera.setMaximum(999000);
		spinner_alto_cabecera.setIncrement(10);
		spinner_alto_cabecera.addListener(SWT.Selection,
				actualizarAreaDibujo);

		// alto pie
		new Label(groupTicket, SWT.NONE)
				.setText(cadenasTickets.getString("STR_ALTO_PIE").trim());
		spinner_alto_pie = new Spinner(groupTicket, SWT.BORDER);
		spinner_alto_pie
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		spinner_alto_pie.setDigits(I_DIGITOS);
		spinner_alto_pie.setMinimum(0);
		spinner_alto_pie.setMaximum(999000);
		spinner_alto_pie.setIncrement(10);

		spinner_alto_pie.addListener(SWT.Selection, actualizarAreaDibujo);
		// altoLinea
		new Label(groupTicket, SWT.NONE)
				.setText(cadenasTickets.getString("STR_ALTO_LINEA").trim());
		spinner_alto_lineas = new Spinner(groupTicket, SWT.BORDER);
		spinner_alto_lineas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, true));
		spinner_alto_lineas.setDigits(I_DIGITOS);
		spinner_alto_lineas.setMinimum(0);
		spinner_alto_lineas.setMaximum(999000);
		spinner_alto_lineas.setIncrement(10);

		spinner_alto_lineas
				.addListener(SWT.Selection, actualizarAreaDibujo);

		// formato impresion lineas
		new Label(groupTicket, SWT.NONE)
				.setText(cadenasTickets.getString("STR_FORMATO_IMPRESION_CAMPOS").trim());
		combo_formatosImpresionCampos = new Combo(groupTicket, SWT.NONE);
		combo_formatosImpresionCampos.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, true));
		// alFormatosImpresionCampos runs parallel to the combo items: index i of the combo maps to
		// the i-th fixed string here. Add items to both in the same order, or the stored format
		// will not match the visible label.
		alFormatosImpresionCampos = new ArrayList<String>();
		combo_formatosImpresionCampos.add(cadenasParametrizacion
				.getString("STR_TEXTO_COMPLETO").trim());
		alFormatosImpresionCampos
				.add("Imprimir el texto completo");
		combo_formatosImpresionCampos.add(cadenasParametrizacion
				.getString("STR_CORTAR_LINEA").trim());
		alFormatosImpresionCampos
				.add("Imprimir linea de texto cortada");
		combo_formatosImpresionCampos.add(cadenasParametrizacion
				.getString("STR_DIVIDIR_TEXTO").trim());
		alFormatosImpresionCampos
				.add("Imprimir diviviendo texto en lineas");

		crearGrupoMargenes(groupTicket);
	}

	/**
	 * Crea el grupo donde se configuraran los datos de los margenes del ticket.
	 * 
	 * @param contenedor
	 *            contenedor donde se crea este nuevo grupo
	 */
	private void crearGrupoMargenes(Composite contenedor) {
		Group groupMargenes = new Group(contenedor, SWT.SHADOW_IN);
		groupMargenes.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false, 2, 1));
		groupMargenes.setText(cadenasTickets.getString("STR_GRUPO_MARGENES")
				.trim());
		groupMargenes.setLayout(new GridLayout(2, true));

		// margenes
		new Label(groupMargenes, SWT.NONE)
				.setText(cadenasTickets.getString("STR_MARGEN_IZQUIERDO")
						.trim());
		spinner_margen_izquierda = new Spinner(groupMargenes, SWT.BORDER);
		spinner_margen_izquierda.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, true));
		spinner_margen_izquierda.setDigits(I_DIGITOS);
		spinner_margen_izquierda.setMinimum(0);
		spinner_margen_izquierda.setMaximum(999000);
		// Margins step by 0.01, finer than the 0.10 step used for sizes.
		spinner_margen_izquierda.setIncrement(1);

		spinner_margen_izquierda.addListener(SWT.Selection,
				actualizarAreaDibujo);

		// margen derecho
		new Label(groupMargenes, SWT.NONE)
				.setText(cadenasTickets.getString("STR_MARGEN_DERECHO").trim());
		spinner_margen_derecha = new Spinner(groupMargenes, SWT.BORDER);
		spinner_margen_derecha.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, true));
		spinner_margen_derecha.setDigits(I_DIGITOS);
		spinner_margen_derecha.setMinimum(0);
		spinner_margen_derecha.setMaximum(999000);
		spinner_margen_derecha.setIncrement(1);

		spinner_margen_derecha.addListener(SWT.Selection,
				actualizarAreaDibujo);
	}

	/**
	 * Crea el grupo donde se configuraran los datos del tipo de modo de
	 * impresion y los datos de las secuencias de la impresora.
	 */
	private void crearGrupoSecuencias() {
		Group groupModo = new Group(composite_contenedor, SWT.SHADOW_IN);
		groupModo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		groupModo.setText(cadenasTickets.getString("STR_GRUPO_MODO").trim());
		groupModo.setLayout(new GridLayout(2, true));

		button_modoGrafico = new Button(groupModo, SWT.RADIO);
		button_modoGrafico.setText(cadenasTickets.getString("STR_MODO_GRAFICO")
				.trim());
		// The only mode offered is graphic, selected and disabled so the user cannot change it.
		button_modoGrafico.setSelection(true);
		button_modoGrafico.setEnabled(false);
	}

	/**
	 * Crea la tabla donde se almacenan las secuencias de la impresora.
	 * 
	 * @param groupModo
	 *            grupo donde se crea la tabla
	 */
	public void crearTablaSecuencias(Group groupModo) {
		// Single-row table: column 0 holds the row label, columns 1 to 14 hold one sequence value
		// each.
		table_secuencias = new Table(groupModo, SWT.SINGLE | SWT.BORDER
				| SWT.FULL_SELECTION);
		table_secuencias.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false, 2, 1));
		table_secuencias.setLinesVisible(true);
		table_secuencias.setHeaderVisible(true);

		TableColumn tableColumn = new TableColumn(table_secuencias, SWT.CENTER);
		tableColumn.setText("");

		for (int i = 1; i < 15; i++) {
			new TableColumn(table_secuencias, SWT.CENTER).setText(Integer
					.toString(i));
		}
		new TableItem(table_secuencias, SWT.NONE)
				.setText(cadenasTickets.getString("STR_SECUENCIA").trim());

		table_secuencias.getColumn(0).pack();

		for (int i = 1; i < 15; i++) {
			table_secuencias.getColumn(i).setWidth(30);
		}
		// The Text sits inside the TableCursor and the ControlEditor keeps it over the current
		// cell, so typing edits the cell under the cursor.
		tableCursor_cursor = new TableCursor(table_secuencias, SWT.NONE);
		text_texto = new Text(tableCursor_cursor, SWT.NONE);
		controlEditor_editor = new ControlEditor(tableCursor_cursor);

		table_secuencias.addSelectionListener(new SelectionAdapter() {

			// Loads the cell text into the editor, sizes it to the cursor and raises it above the
			// cursor so it is visible.
			public void widgetSelected(SelectionEvent e) {
				text_texto.selectAll();
				text_texto.setFocus();
				text_texto.moveAbove(null);
				text_texto.setText(tableCursor_cursor.getRow().getText(
						tableCursor_cursor.getColumn()));
				text_texto.setSize(tableCursor_cursor.getSize());
				text_texto.setLocation(0, 0);
			}
		});

		tableCursor_cursor.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				text_texto.selectAll();
				text_texto.setFocus();
				text_texto.moveAbove(null);
				text_texto.setText(tableCursor_cursor.getRow().getText(
						tableCursor_cursor.getColumn()));
				text_texto.setSize(tableCursor_cursor.getSize());
				text_texto.setLocation(0, 0);
			}
		});
		completarTablaSecuencias();
	}

	/**
	 * Completa la tabla con los elementos necesarios para su
	 * correcto funcionamiento.
	 */
	private void completarTablaSecuencias() {

		tableCursor_cursor.setForeground(table_secuencias.getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));

		controlEditor_editor.setEditor(text_texto);

		text_texto.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {

				// Column 0 is the label and is never written. Invalid text is dropped without a
				// message and the cell keeps its old value.
				if (tableCursor_cursor.getColumn() != 0) {
					if (esSecuenciaValida(text_texto.getText())) {
						tableCursor_cursor.getRow().setText(
								tableCursor_cursor.getColumn(),
								text_texto.getText());
					}
				}
			}
		});

		text_texto.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {

				TableItem tableItem = tableCursor_cursor.getRow();
				Table tabla = tableItem.getParent();
				int filaSeleccionada = tabla.indexOf(tableItem);
				int columnaSeleccionada = tableCursor_cursor.getColumn();
				int siguienteFila = filaSeleccionada + 1;
				int siguienteColumna = columnaSeleccionada + 1;

				if (event.keyCode == SWT.CR
						|| event.keyCode == SWT.ARROW_DOWN
						|| event.keyCode == SWT.ARROW_UP
						|| event.keyCode == SWT.ARROW_RIGHT
						|| event.keyCode == SWT.ARROW_LEFT
						|| event.keyCode == SWT.KEYPAD_CR) {
					// Navigation keys are consumed here so the Text does not also move its caret;
					// the switch below moves the cell instead.
					event.doit = false;
				}
				if (tableCursor_cursor.getColumn() == 0) {
					// Every key is blocked on the label column, so it cannot be edited.
					event.doit = false;
				}

				switch (event.keyCode) {
				case SWT.CR:
				case SWT.KEYPAD_CR:

					// Enter moves right, then wraps to column 1 of the next row. On the last cell
					// of the last row it does nothing; with 15 columns and one row, Enter on
					// column 14 stays put.
					if (siguienteColumna < tabla.getColumnCount()) {
						seleccionarCelda(filaSeleccionada, siguienteColumna);
					} else if (siguienteFila < tabla.getItemCount()) {
						seleccionarCelda(siguienteFila, 1);
					}
					break;
				case SWT.ARROW_UP:
					siguienteFila = filaSeleccionada - 1;
					if (siguienteFila >= 0) {
						seleccionarCelda(siguienteFila, columnaSeleccionada);
					}
					break;
				case SWT.ARROW_DOWN:
					siguienteFila = filaSeleccionada + 1;
					if (siguienteFila < tabla.getItemCount()) {
						seleccionarCelda(siguienteFila, columnaSeleccionada);
					}
					break;
				case SWT.ARROW_LEFT:
					siguienteColumna = columnaSeleccionada - 1;
					// Stops at column 1, so Left never reaches the label column.
					if (siguienteColumna > 0) {
						seleccionarCelda(filaSeleccionada, siguienteColumna);
					}
					break;
				case SWT.ARROW_RIGHT:
					siguienteColumna = columnaSeleccionada + 1;
					if (siguienteColumna < tabla.getColumnCount()) {
						seleccionarCelda(filaSeleccionada, siguienteColumna);
					}
					break;
				}
			}
		});
	}

	/**
	 * Selecciona la celda dada con los indices dados.
	 * 
	 * @param fila
	 *            fila a seleccionar
	 * @param columna
	 *            columna a seleccionar
	 */
	private void seleccionarCelda(int fila, int columna) {

		// Commits the editor text to the current cell before moving. Only upper bounds are
		// checked; callers keep both indexes at 0 or above.
		TableItem tableItem = tableCursor_cursor.getRow();
		Table tabla = tableItem.getParent();

		if ((columna < tabla.getColumnCount()) && (fila < tabla.getItemCount())) {

			if (esSecuenciaValida((text_texto.getText()))) {
				tableCursor_cursor.getRow().setText(
						tableCursor_cursor.getColumn(), text_texto.getText());
			}
			tableCursor_cursor.setSelection(fila, columna);
			text_texto.setText(tableCursor_cursor.getRow().getText(columna));
			text_texto.setLocation(0, 0);
			text_texto.setSize(tableCursor_cursor.getSize());
			text_texto.selectAll();
			text_texto.setFocus();
		}
	}

	/**
	 * Comprueba que la cadena es de una longitud valida para ser una secuencia
	 * y que o son valores numericos o caracteres hexadecimales.
	 * 
	 * @param texto
	 *            texto a comprobar
	 * 
	 * @return devuelve TRUE si es una secuencia-hexadecimal o en decimal
	 *         (sequencia valida)
	 */
	private boolean esSecuenciaValida(String texto) {
		// Accepted inputs: three characters parsed as a decimal below 255 ("254" passes, "255"
		// fails), two hex digits ("0A"), any single character, or empty. Any other length is
		// rejected. A parse failure is logged and returns false.
		boolean secuenciaOk = false;
		if (texto.length() == 3) { // secuencia en formato decimal
			try {
				if (Integer.parseInt(texto) < 255) {
					secuenciaOk = true;
				}
			} catch (Exception e) {
				ConectorCustomReports.sendLog(e, e.getMessage());
			}

		} else if (texto.length() == 2) { // secuencia en formato hexadecimal

			try {
				secuenciaOk = esCaracterHexadecimal(texto.charAt(0))
						&& esCaracterHexadecimal(texto.charAt(1));
			} catch (Exception e) {
				ConectorCustomReports.sendLog(e, e.getMessage());
			}

		} else if (texto.length() == 1) {
			secuenciaOk = true;
		} else if (texto.equals("") || texto == null) {
			secuenciaOk = true;
		}
		return secuenciaOk;
	}

	/**
	 * Comprueba que el caracter es un caracter hexadecimal.
	 * 
	 * @param cCaracter
	 *            caracter a comprobar
	 * 
	 * @return devuelve TRUE si el caracter es un caracter hexadecimal
	 *         (sequencia valida)
	 */
	private boolean esCaracterHexadecimal(char cCaracter) {
		// Only ASCII 0-9, A-F and a-f count; letters in either case are accepted.
		boolean esHexadecimal = false;
		if ((cCaracter >= '0' && cCaracter <= '9')
				|| (cCaracter >= 'A' && cCaracter <= 'F')
				|| (cCaracter >= 'a' && cCaracter <= 'f')) {
			esHexadecimal = true;
		}
		return esHexadecimal;
	}

	/**
	 * Recoge el margen izquierdo de la impresora.
	 * 
	 * @return devuelve el margen izquierdo
	 */
	public Float getMargen_izquierda() {
		// Turns the spinner integer back into the displayed value: 825 / 10^2 = 8.25. The division
		// is done in double, then narrowed to Float.
		return new Float(spinner_margen_izquierda.getSelection()
				/ Math.pow(10, I_DIGITOS));
	}

	/**
	 * Recoge el margen derecho de la impresora.
	 * 
	 * @return devuelve el margen derecho
	 */
	public Float getMargen_derecha() {
		return new Float(spinner_margen_derecha.getSelection()
				/ Math.pow(10, I_DIGITOS));
	};

	/**
	 * Recoge el ancho de la impresora.
	 * 
	 * @return devuelve el ancho de la impresora
	 */
	public Float getAncho() {
		return new Float(spinner_ancho.getSelection() / Math.pow(10, I_DIGITOS));
	};

	/**
	 * Recoge el alto de la cabecera.
	 * 
	 * @return devuelve el alto de la cabecera
	 */
	public Float getAlto_cabecera() {
		return new Float(spinner_alto_cabecera.getSelection()
				/ Math.pow(10, I_DIGITOS));
	};

	/**
	 * Recoge el alto del pie.
	 * 
	 * @return devuelve el alto del pie
	 */
	public Float getAlto_pie() {
		return new Float(spinner_alto_pie.getSelection()
				/ Math.pow(10, I_DIGITOS));

	};

	/**
	 * Recoge el alto de las lineas.
	 * 
	 * @return devuelve el alto de las lineas
	 */
	public Float getAlto_linea() {
		return new Float(spinner_alto_lineas.getSelection()
				/ Math.pow(10, I_DIGITOS));

	};

	public Float getAnchoEfectivoTicket() {
		// Same value actualizarAreaDibujo gives as anchoMaximo. It can be negative when the
		// margins exceed the width: 5.00 - 3.00 - 3.00 = -1.00.
		return getAncho() - getMargen_derecha() - getMargen_izquierda();
	};

	/**
	 * Recoge el formato de impresion seleccionado para las lineas del ticket.
	 * 
	 * @return cadena correspondiente al formato elegido
	 **/
	public String getFormatosImpresionLineas() {
		// Returns the fixed string paired with the combo index, not the localized label. With no
		// selection the index is -1 and the template's format is kept.
		int indice = combo_formatosImpresionCampos.getSelectionIndex();
		if (indice < 0) {
			return padre.plantilla.getFormatoImpresionCampos();
		}
		return alFormatosImpresionCampos.get(indice);
	}

	/**
	 * Recoge el tipo de impresion seleccionado (MODO TEXTO o MODO GRAFICO).
	 * 
	 * @return true si se ha seleccionado el modo caracter
	 */
	public boolean esModoCaracter() {
		// Returns false while the radio button stays selected.
		if (button_modoGrafico.getSelection()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shell de la ventana de gestion de las impresion de tickets.
	 * 
	 * @return siempre null
	 */
	public Shell getVentana() {
		return null;
	}

	/**
	 * Recoge la ventana de gestion de las impresiones de tickets.
	 * 
	 * @return ventana de gestion de las impresiones de tickets
	 */
	public VentanaGestionTickets getVentanaGestionPadre() {
		return padre;
	}

	/**
	 * Secuencias configuradas para la impresora.
	 * 
	 * @return lista vacia
	 */
	public ArrayList<String> getSecuencias() {
		return new ArrayList<String>(15);
	}

	/**
	 * listener que permite modificar la visualizacion de los siguientes campos:
	 * 
	 * - Ancho pagina - Alto cabecera - Alto pie - Alto linea - Margen izq. -
	 * Margen der.
	 */
	Listener actualizarAreaDibujo = new Listener() {

		// Fires for user edits of width, heights and margins. It calls all three sibling tabs
		// without null checks, so they must all exist before the user can change a value. The last
		// argument is always 0.
		public void handleEvent(Event arg0) {
			
			// recoger valores de la parte logica

			Float anchoMaximo = getAncho() - getMargen_derecha()
					- getMargen_izquierda();

			padre.pestanaConfigCabecera.modificarAreaDisenio(anchoMaximo,
					getAlto_cabecera(), getMargen_izquierda(),
					getMargen_derecha(), new Float(0));

			padre.pestanaConfigPie.modificarAreaDisenio(anchoMaximo,
					getAlto_pie(), getMargen_izquierda(),
					getMargen_derecha(), new Float(0));

			padre.pestanaConfigLineas.modificarAreaDisenio(anchoMaximo,
					getAlto_linea(), getMargen_izquierda(),
					getMargen_derecha(), new Float(0));

		}

	};


	/**
	 * Recarga los datos de la plantilla usada en la configuracion en cada una
	 * de las pestanas.
	 */
	public void recargarValoresDePlantilla() {
		// Values are set programmatically, so no Selection events fire and no backup is taken by
		// this reload.
		establecerValoresDePlantilla();
	}

}
