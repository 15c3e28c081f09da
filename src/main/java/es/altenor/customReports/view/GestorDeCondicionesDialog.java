/*
 * Edits a list of report conditions in a modal SWT dialog, working on a provisional list so that
 * the caller's ListaCondiciones is changed only when one of the two toolbar actions closes the
 * window. The constructor fills the working list, and open builds the window through
 * crearComponentes (which calls crearToolbar) and cargarDatos, then runs the event loop until the
 * shell is disposed. The table's first row is a fixed header made of labels. The rows after it map
 * one to one onto the working list, each with a delete button. Saving or deleting sets hayCambios
 * and rebuilds every row below the header from the working list.
 */
package es.altenor.customReports.view;

import es.altenor.customReports.controller.FuncionesComunesParametrizacion;
import es.altenor.customReports.controller.FuncionesGraficas;
import es.altenor.customReports.model.Condicion;
import es.altenor.customReports.model.ListaCondiciones;
import es.altenor.customReports.model.TipoCondicion;
import es.altenor.customReports.model.TipoResultadoCondicion;
import es.altenor.customReports.model.TipoValorCondicion;
import es.altenor.widgets.enums.EditorOptionsActions;
import es.altenor.widgets.generador.componentes.EditorOptions;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Clase que implementa el dialogo para la gestion de las listas de condiciones
 * 
 * 
 */
public class GestorDeCondicionesDialog extends Dialog{

	/**
	 * Set to true by every save and every delete. It is what open returns, and both toolbar
	 * actions check it before writing the working list back into condiciones.
	 */
	private boolean hayCambios = false;
	
	/**
	 * The caller's list; the dialog only calls setCondiciones on it, from the toolbar actions.
	 */
	private ListaCondiciones condiciones;
	/**
	 * Working list the dialog edits; table row n, for n of 1 or more, shows its entry n - 1.
	 */
	private ListaCondiciones condicionesProvisionales;
	private Shell shell;
	/**
	 * Condition whose table row is selected. It is null when the header row or nothing is
	 * selected, and after a save or after deleting that entry. Null makes the save button add a
	 * new condition instead of modifying this one.
	 */
	private Condicion condicionActual;
	private Table tablaCondiciones;
	private Combo comboTipoValor;
	private Text textNuevoResultado;
	private Text textNuevoMinimo;
	private Text textNuevoMaximo;
	private Text textMascaraFecha;

	private EditorOptions opcionesDePantalla = null;
	/**
	 * Delete buttons currently placed in column 3. Every reload disposes them all before
	 * cargarDatos creates a fresh set, so each button's stored row number matches the rows as last
	 * loaded.
	 */
	private ArrayList<Button> listaBotones = null;
	
	/**
	 * All visible text comes from this bundle, and the type combo is read back by comparing its
	 * text with the same trimmed entries, so the three value-type captions must differ from each
	 * other.
	 */
	private ResourceBundle cadenas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");

	/**
	 * Constructor
	 * 
	 * @param parent   Padre del dialogo
	 * @param lista    Lista de condiciones a gestionar
	 */
	public GestorDeCondicionesDialog(Shell parent, ListaCondiciones lista)
	{
		// Application modal with title bar and border; open reuses this style through getStyle for
		// the real shell.
		super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		
		condiciones = lista;
		condicionesProvisionales = new ListaCondiciones();
		listaBotones = new ArrayList<Button>();
		
		// Fills the working list by passing each condition's seven values to addCondicion in the
		// same order, so positions match the caller's list and edits in the dialog go to
		// condicionesProvisionales.
		for (int i = 0; i < condiciones.getCondiciones().size(); i++)
		{
			Condicion actual = condiciones.getCondiciones().get(i);
			condicionesProvisionales.addCondicion(
					actual.getTipoCondicion(), 
					actual.getTipoValor(), 
					actual.getMinimo(), 
					actual.getMaximo(), 
					actual.getResultado(), 
					actual.getTipoResultado(),
					actual.getMascaraFecha());
		}

		setText(cadenas.getString("STR_TITULO_DIALOGO_GESTOR_CONDICIONES").trim());
	}

	/**
	 * Muestra la ventana.
	 * 
	 * @return Boolean indicando si se han producido cambios
	 */
	public boolean open() {

		
		// The shell is created here, not in the constructor, and must exist before
		// crearComponentes because crearToolbar and liberarAlCerrar use the shell field.
		shell = new Shell(getParent(), getStyle());
		shell.setText(getText());
		
		crearComponentes(shell);

		// Loading needs the table and its header row, so it must follow crearComponentes; data
		// rows are inserted after the header.
		cargarDatos();

		// Sized to its content, as the other windows are (ShellVentanaIndependiente.lanzar): a fixed
		// 400x340 hid the save button where the system font is larger.
		shell.pack();
		
		shell.open();
		FuncionesGraficas.centraVentana(shell);
		
		Display display = getParent().getDisplay();
		
		// Modal loop: blocks the caller until the shell is disposed. The list is written back only
		// from the toolbar actions, so closing with the title-bar button leaves condiciones as it
		// was.
		while (!shell.isDisposed()) {
			
			if (!display.readAndDispatch())
				display.sleep();
			
		}
		
		return hayCambios;
		
	}

	/**
	 * Crea todos los componentes de la ventana
	 * 
	 * @param shell  Shell padre de todos los componentes
	 */
	private void crearComponentes(Shell shell) {
		
		// Two equal columns: the toolbar takes one cell of the first row, and both groups below
		// span both columns.
		shell.setLayout(new GridLayout(2, true));
		
		crearToolbar();
		
		// Creo el grupo de la lista
		Group grupoPropiedades = new Group(shell, SWT.SHADOW_ETCHED_IN);
		grupoPropiedades.setText(cadenas.getString("STR_CONDICIONES_EXISTENTES").trim());
		grupoPropiedades.setLayout(new GridLayout(1, true));
		GridData gridData;
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		grupoPropiedades.setLayoutData(gridData);
		
		// Creo el componente
		tablaCondiciones = new Table(grupoPropiedades, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tablaCondiciones.setLinesVisible(true);
		// The height hint is six times the table font's line height, measured with a temporary GC
		// that is disposed straight after reading the metrics.
		GC gc = new GC(tablaCondiciones);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();
		int height = 6 * fm.getHeight();
		GridData gridDataText = new GridData();
		gridDataText.heightHint = height;
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.grabExcessVerticalSpace = true;
		gridDataText.horizontalAlignment = SWT.FILL;
		gridDataText.verticalAlignment = SWT.FILL;
		tablaCondiciones.setLayoutData(gridDataText);

		// Listener de seleccion 
		tablaCondiciones.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event event){
				
				// Row 0 is the fixed header, so index 0, and -1 for no selection, clear
				// condicionActual. Any other row maps to list index row - 1; for example, row 3
				// loads condition 2 into the edit fields.
				if(tablaCondiciones.getSelectionIndex() > 0){ 
		
					condicionActual = condicionesProvisionales.getCondiciones().get(tablaCondiciones.getSelectionIndex() - 1);
					
					if(condicionActual.getTipoValor() == TipoValorCondicion.Fecha)
						comboTipoValor.setText(cadenas.getString("STR_TIPO_VALOR_CONDICION_FECHA").trim());
					else if(condicionActual.getTipoValor() == TipoValorCondicion.Numero)
						comboTipoValor.setText(cadenas.getString("STR_TIPO_VALOR_CONDICION_NUMERO").trim());
					else
						comboTipoValor.setText(cadenas.getString("STR_TIPO_VALOR_CONDICION_TEXTO").trim());
					
					textNuevoResultado.setText(condicionActual.getResultado());
					textNuevoMinimo.setText(condicionActual.getMinimo());
					textNuevoMaximo.setText(condicionActual.getMaximo());
					// The date mask field is enabled only for date conditions, matching the combo
					// listener's rule.
					textMascaraFecha.setEnabled(condicionActual.getTipoValor() == TipoValorCondicion.Fecha);
					textMascaraFecha.setText(condicionActual.getMascaraFecha());

				}else{
					
					condicionActual = null;
					
				}

			}
			
		});

		// Columns		
		TableColumn columna = new TableColumn(tablaCondiciones, SWT.BORDER);
		// Column 0 shows the result, 1 the minimum, 2 the maximum, and 3 holds each row's delete
		// button.
		columna.setWidth(180);

		columna = new TableColumn(tablaCondiciones, SWT.BORDER);
		columna.setWidth(70);

		columna = new TableColumn(tablaCondiciones, SWT.BORDER);
		columna.setWidth(70);

		columna = new TableColumn(tablaCondiciones, SWT.BORDER);
		columna.setWidth(40);
		
		// This first item is the header row. Its captions are labels placed through TableEditors
		// rather than column headers, and reloads keep it by removing items only from index 1 on.
		TableItem item = new TableItem(tablaCondiciones, SWT.NONE);
		
		// Resultado
		TableEditor editor = new TableEditor(tablaCondiciones);
		Label lImagen = new Label(tablaCondiciones, SWT.NONE);		
		lImagen.setText(cadenas.getString("STR_CONDICION_COLUMNA_RESULTADO").trim());		
		lImagen.setAlignment(SWT.CENTER);
		editor = new TableEditor(tablaCondiciones);
		editor.grabHorizontal = true;
		editor.setEditor(lImagen, item, 0);

		// Valor minimo
		editor = new TableEditor(tablaCondiciones);
		Label lValorMinimo = new Label(tablaCondiciones, SWT.NONE);
		lValorMinimo.setAlignment(SWT.CENTER);
		lValorMinimo.setText(cadenas.getString("STR_CONDICION_COLUMNA_MENOR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lValorMinimo, item, 1);

		// Valor maximo
		editor = new TableEditor(tablaCondiciones);
		Label lValorMaximo = new Label(tablaCondiciones, SWT.NONE);
		lValorMaximo.setAlignment(SWT.CENTER);
		lValorMaximo.setText(cadenas.getString("STR_CONDICION_COLUMNA_MAYOR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lValorMaximo, item, 2);

		// Eliminar
		editor = new TableEditor(tablaCondiciones);
		Label lEliminar = new Label(tablaCondiciones, SWT.NONE);
		lEliminar.setAlignment(SWT.CENTER);
		lEliminar.setText(cadenas.getString("STR_CONDICION_ELIMINAR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lEliminar, item, 3);
		
		// Grupo para la insercion
		Group grupoInsercion = new Group(shell, SWT.SHADOW_ETCHED_IN);
		grupoInsercion.setText(cadenas.getString("STR_NUEVA_CONDICION").trim());
		// Five columns. Row one holds the label, the result field spanning three cells and the
		// search button. Row two holds the minimum and maximum pairs plus one hidden label. Row
		// three holds the type label, the combo, the mask pair and the save button.
		grupoInsercion.setLayout(new GridLayout(5, false));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		grupoInsercion.setLayoutData(gridData);

		// Label para el nuevo resultado
		Label lNuevoResultado = new Label(grupoInsercion, SWT.NONE);
		lNuevoResultado.setText(cadenas.getString("STR_CONDICION_IMAGEN").trim());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		lNuevoResultado.setLayoutData(gridData);
		
		// Text para el nuevo resultado
		textNuevoResultado = new Text(grupoInsercion, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = false;
		textNuevoResultado.setLayoutData(gridData);
		// The user cannot type here; the field is filled by the search button with the chosen
		// image, or from the selected row.
		textNuevoResultado.setEnabled(false);
		
		// Boton para seleccionar imagen
		final Button botonSeleccionarResultado = new Button(grupoInsercion, SWT.PUSH);
		botonSeleccionarResultado.setImage(new Image(shell.getDisplay(), 
				GestorDeCondicionesDialog.class.getResourceAsStream("/es/altenor/customReports/view/images/buscar.png")));
		liberarAlCerrar(botonSeleccionarResultado.getImage());
		botonSeleccionarResultado.setSize(30, 10);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		botonSeleccionarResultado.setLayoutData(gridData);

        // Listener del boton
		botonSeleccionarResultado.addSelectionListener(new SelectionAdapter(){
			
        	@Override
			public void widgetSelected(SelectionEvent event) {

    			// A null answer leaves the current text unchanged.
    			String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(
    					shell, 
    					cadenas.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(),
    					textNuevoResultado.getText());				

				if(valorFichero != null)
					textNuevoResultado.setText(valorFichero);
				
        	}
        	
        });

		// Label para el nuevo minimo
		Label lNuevoMinimo = new Label(grupoInsercion, SWT.NONE);
		lNuevoMinimo.setText(cadenas.getString("STR_CONDICION_MINIMO").trim());
		textNuevoMinimo = new Text(grupoInsercion, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 1;
		textNuevoMinimo.setLayoutData(gridData);

		// Label para el nuevo maximo
		Label lNuevoMaximo = new Label(grupoInsercion, SWT.NONE);
		lNuevoMaximo.setText(cadenas.getString("STR_CONDICION_MAXIMO").trim());
		textNuevoMaximo = new Text(grupoInsercion, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 1;
		textNuevoMaximo.setLayoutData(gridData);

		// Label para el tipo de valor
		Label lTipo = new Label(grupoInsercion, SWT.NONE);
		lTipo.setText(cadenas.getString("STR_CONDICION_TIPO_VALOR").trim());
		// Invisible filler for the fifth cell of the minimum/maximum row, so that the visible type
		// label starts the next row.
		lTipo.setVisible(false);

		Label lTipoValor = new Label(grupoInsercion, SWT.NONE);
		lTipoValor.setText(cadenas.getString("STR_CONDICION_TIPO_VALOR").trim());

		comboTipoValor = new Combo(grupoInsercion, SWT.READ_ONLY);
		comboTipoValor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		comboTipoValor.add(cadenas.getString("STR_TIPO_VALOR_CONDICION_NUMERO").trim());
		comboTipoValor.add(cadenas.getString("STR_TIPO_VALOR_CONDICION_TEXTO").trim());
		comboTipoValor.add(cadenas.getString("STR_TIPO_VALOR_CONDICION_FECHA").trim());
		// Number is preselected. Elsewhere the combo is read by its text, not its index.
		comboTipoValor.select(0);
		
		// Listener del combo
		comboTipoValor.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent(Event e){
				
				// Si la seleccion es un valor de fecha habilito el campo mascara, en otro caso lo deshabilito y vacio
				if(comboTipoValor.getText().equals(cadenas.getString("STR_TIPO_VALOR_CONDICION_FECHA").trim())){
					textMascaraFecha.setEnabled(true);
				}else{
					textMascaraFecha.setEnabled(false);
					textMascaraFecha.setText("");
				}
				
			}
			
		});

		// Label para la mascara de fecha
		Label lMascaraFecha = new Label(grupoInsercion, SWT.NONE);
		lMascaraFecha.setText(cadenas.getString("STR_CONDICION_MASCARA_FECHA").trim());
		textMascaraFecha = new Text(grupoInsercion, SWT.BORDER);
		textMascaraFecha.setToolTipText(cadenas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 1;
		textMascaraFecha.setLayoutData(gridData);
		textMascaraFecha.setEnabled(false);
		
		// Boton Guardar
		Button botonGuardar = new Button(grupoInsercion, SWT.PUSH);
		botonGuardar.setImage(new Image(shell.getDisplay(), 
				GestorDeCondicionesDialog.class.getResourceAsStream("/es/altenor/customReports/view/images/guardar.png")));
		liberarAlCerrar(botonGuardar.getImage());
		botonGuardar.setSize(30, 10);
		botonGuardar.setToolTipText(cadenas.getString("STR_TOOLTIP_GUARDAR_CONDICION").trim());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		botonGuardar.setLayoutData(gridData);

		// Listener del boton
		botonGuardar.addSelectionListener(new SelectionAdapter(){
			
        	@Override
			public void widgetSelected(SelectionEvent event) {
        		
        		TipoCondicion tipoCondicion;

        		// Obtengo los valores que he introducido
        		String nuevoMinimo = textNuevoMinimo.getText();
        		String nuevoMaximo = textNuevoMaximo.getText();
        		
        		// Derives the comparison from which bounds are filled. Both empty gives Default,
        		// only the maximum gives MenorIgual, and only the minimum gives MayorIgual. Equal
        		// texts give Igual; anything else gives Intervalo. For example, "5" and "10" give
        		// Intervalo, and "5" and "5" give Igual. The texts are compared as strings, so "5"
        		// and "5.0" give Intervalo.
        		if(nuevoMinimo.equals("")){
        			
        			if(nuevoMaximo.equals(""))
        				tipoCondicion = TipoCondicion.Default;
        			else
        				tipoCondicion = TipoCondicion.MenorIgual;
        		
        		}else{
        			
        			if(nuevoMaximo.equals(""))
        				tipoCondicion = TipoCondicion.MayorIgual;
        			else
        				if(nuevoMaximo.equals(nuevoMinimo))
        					tipoCondicion = TipoCondicion.Igual;
        				else
        					tipoCondicion = TipoCondicion.Intervalo;
        			
        		}
        		
        		// An empty result overrides the derived type with SinResultado and stores the
        		// localized placeholder as the result, keeping the bounds as entered.
        		String resultado = textNuevoResultado.getText();
        		
        		// Si no se ha seleccionado una imagen se marca como tal
        		if(textNuevoResultado.getText().equals("")){
        			tipoCondicion = TipoCondicion.SinResultado;
        			resultado = cadenas.getString("STR_CONDICION_SIN_RESULTADO").trim();
        		}
				        		
        		// Obtengo el tipo de valor seleccionado
        		TipoValorCondicion tipoValor;
        		
        		// Anything other than the number or date caption falls back to Cadena. A selected
        		// row is then modified in place; otherwise a new condition is added.
        		if(comboTipoValor.getText().equals(cadenas.getString("STR_TIPO_VALOR_CONDICION_NUMERO").trim()))
        			tipoValor = TipoValorCondicion.Numero;
        		else
        			if(comboTipoValor.getText().equals(cadenas.getString("STR_TIPO_VALOR_CONDICION_FECHA").trim()))
            			tipoValor = TipoValorCondicion.Fecha;
        			else
        				tipoValor = TipoValorCondicion.Cadena;
        		
        		// Sustituyo/creo la condicion
        		if(condicionActual == null)
        			condicionesProvisionales.addCondicion(
        					tipoCondicion, 
        					tipoValor, 
        					nuevoMinimo, 
        					nuevoMaximo, 
        					resultado, 
        					TipoResultadoCondicion.Imagen, 
        					textMascaraFecha.getText());
        		else
        			condicionActual.modificarCondicion(
        					tipoCondicion, 
        					tipoValor, 
        					nuevoMinimo, 
        					nuevoMaximo, 
        					resultado, 
        					TipoResultadoCondicion.Imagen, 
        					textMascaraFecha.getText());

        		// Indico que se han producido cambios y recargo la tabla
        		hayCambios = true;
        		// Keeps the header row, drops every data row and disposes the old delete buttons
        		// before cargarDatos recreates both, so no stale button stays over a row.
        		tablaCondiciones.remove(1, tablaCondiciones.getItemCount() - 1);
        		for (int i = 0; i < listaBotones.size(); i++)
        			listaBotones.get(i).dispose();
        		listaBotones.clear();
        		cargarDatos();

        		// Limpio los campos de nuevo. The edited row went with the reload, so the next save
        		// adds a new entry.
        		condicionActual = null;
        		// Only the text fields are emptied; the type combo keeps its last choice.
        		textNuevoResultado.setText("");
        		textNuevoMinimo.setText("");
        		textNuevoMaximo.setText("");
        		textMascaraFecha.setText("");
        		
        	}
        	
        });
		
		grupoInsercion.pack();

	}
	
	/**
	 * Metodo para la creacion del toolbar con los botones de gestion
	 */
	private void crearToolbar() {

		// Fills one cell of the shell's two-column grid, aligned to the bottom.
		GridData opcionesLayoutStyle = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1);
		opcionesDePantalla = new EditorOptions(shell, SWT.NONE);
		opcionesDePantalla.setLayoutData(opcionesLayoutStyle);			
		Image image = null;
		String toolTip = null;
		EditorOptionsActions action = null;
		Listener listener = null;

		// Boton de salir
		image = new Image(shell.getDisplay(), GestorDeCondicionesDialog.class.getResourceAsStream("/es/altenor/customReports/view/images/cerrar.png"));
		// Each image is disposed together with the shell through liberarAlCerrar, which needs the
		// shell field already set.
		liberarAlCerrar(image);
		toolTip = cadenas.getString("STR_SALIR_CONDICIONES").trim();
		// Exit: with pending changes it asks whether to keep them. YES writes the working list
		// into condiciones and NO leaves the caller's list untouched. Either way the dialog
		// closes.
		action = EditorOptionsActions.Clean;
		listener = new Listener() {
			public void handleEvent(Event event){
				
				// Si se han producido cambios avisa
				if(hayCambios){
					
					MessageBox aviso = new MessageBox(shell, SWT.ICON_INFORMATION|SWT.YES|SWT.NO);
					aviso.setText(cadenas.getString("STR_TITULO_SALIR_CON_CAMBIOS").trim());
					aviso.setMessage(cadenas.getString("STR_MENSAJE_SALIR_CON_CAMBIOS").trim());

					// Si se responde si, se guardan los cambios
					if(aviso.open()==SWT.YES){
						
						condiciones.setCondiciones(condicionesProvisionales.getCondiciones());
						
					}
					
				}
				
				// The delete buttons and the table are disposed before closing; closing the shell
				// then fires the dispose listeners that free the images.
				widgetDispose();
				shell.close();
				
			}
			
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

		// Boton de Validar
		image = new Image(shell.getDisplay(), GestorDeCondicionesDialog.class.getResourceAsStream("/es/altenor/customReports/view/images/validar.png"));
		liberarAlCerrar(image);
		toolTip = cadenas.getString("STR_VALIDAR_CONDICIONES").trim();
		// Validate commits without asking whenever something was saved or deleted, then closes the
		// same way as exit.
		action = EditorOptionsActions.Validate;
		listener = new Listener() {
			public void handleEvent(Event event){
				
				if(hayCambios)
					condiciones.setCondiciones(condicionesProvisionales.getCondiciones());
				
				widgetDispose();
				shell.close();
				
			}
		};
		opcionesDePantalla.addToolBarItem(image, toolTip, action, listener);

	}

	/**
	 * Metodo para la carga de la tabla con las condiciones ya existentes
	 */
	private void cargarDatos(){
		
		// Si hay condiciones de las que extraer informacion...
		if(condicionesProvisionales != null){

			// Only inserts rows. Callers must first remove every row after the header and dispose
			// listaBotones, as save and delete do, or rows and buttons would be duplicated.
			TableItem item;
			
			for ( int i = 0; i < condicionesProvisionales.getCondiciones().size(); i++) {
				
				Condicion actual = condicionesProvisionales.getCondiciones().get(i);
				
				// Inserting at i + 1 puts condition i just below the header, so a row index minus
				// one is its list index.
				item = new TableItem(tablaCondiciones, SWT.NONE, i + 1);
				item.setData(i + i);
				
				item.setText(0, actual.getResultado()); 

				// Which bound columns are filled depends on the type. Intervalo and Igual show
				// both, MayorIgual only the minimum, and MenorIgual only the maximum. Other types,
				// such as Default or SinResultado, leave both blank.
				switch(actual.getTipoCondicion()){
				
					case Intervalo:
						item.setText(1, String.valueOf(actual.getMinimo()));
						item.setText(2, String.valueOf(actual.getMaximo()));
						break;
						
					case MayorIgual:
						item.setText(1, String.valueOf(actual.getMinimo()));
						break;
						
					case MenorIgual:
						item.setText(2, String.valueOf(actual.getMaximo()));
						break;
						
					case Igual:
						item.setText(1, String.valueOf(actual.getMinimo()));
						item.setText(2, String.valueOf(actual.getMaximo()));
						break;
						
					default:
						break;
				
				}
				
				item.setText(0, actual.getResultado());
				
				final Button botonEliminar = new Button(tablaCondiciones, SWT.PUSH);
				// The button stores its row number, and the listener subtracts one to get the list
				// index; for example, the button on row 2 removes condition 1.
				botonEliminar.setData(i + 1);
				botonEliminar.setText("-");
				botonEliminar.pack();
				
				// Listener del boton para eliminar la condicion de la lista y la tabla
				botonEliminar.addListener(SWT.Selection, new Listener(){
					
					public void handleEvent(Event e) {

						// The removed entry is compared by identity with the selected one.
						// Deleting the row being edited therefore clears the selection, so the
						// next save adds instead of modifying a condition no longer in the list.
						if (condicionesProvisionales.getCondiciones().remove(((Integer) ((Button) e.widget).getData()).intValue() - 1) == condicionActual)
							condicionActual = null;

						// Same rebuild as after a save. Every button is renewed because the stored
						// row numbers of the buttons after the deleted row are now one too high.
						tablaCondiciones.remove(1, tablaCondiciones.getItemCount() - 1);

						for (int i = 0; i < listaBotones.size(); i++) {
							listaBotones.get(i).dispose();
						}
						listaBotones.clear();

						cargarDatos();
						
						hayCambios = true;
						
					}
					
				});

				listaBotones.add(botonEliminar);

				TableEditor editor = new TableEditor(tablaCondiciones);				
				editor.grabHorizontal = true;
				// Places the button over column 3 of its row, stretched to the column width.
				editor.setEditor(botonEliminar, item, 3);
				
			}
			
		}

	}
	
	/**
	 * Metodo para limpiar los botones de la tabla
	 */
	private void widgetDispose(){
		
		// Disposes every delete button, then the table unless it is already gone. Both toolbar
		// actions call this just before shell.close.
		for(int i = 0; i < listaBotones.size(); i++)
			listaBotones.get(i).dispose();
		
		if ((tablaCondiciones != null) && (!tablaCondiciones.isDisposed()))
			tablaCondiciones.dispose();
		
	}

	/**
	 * Libera la imagen cuando se cierra la ventana
	 */
	private void liberarAlCerrar(final Image imagen){
		// Registers one dispose listener per image on the shell, so it must run after open has
		// created the shell. Each image is then freed when the window closes, whichever way it
		// closes.
		shell.addListener(SWT.Dispose, new Listener(){
			public void handleEvent(Event e){
				imagen.dispose();
			}
		});
	}

}
