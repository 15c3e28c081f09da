package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImportarExportarPlantillas;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.jzip.JZip;
import es.altenor.customReports.controller.jzip.JZipException;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.interfaces.Plantilla;
import es.altenor.customReports.view.interfaces.InterfaceVentanasGraficas;
import es.altenor.customReports.view.tabs.PestanaConfiguracionCabecera;
import es.altenor.customReports.view.tabs.PestanaConfiguracionLineasCuerpo;
import es.altenor.customReports.view.tabs.PestanaConfiguracionPaginaDocParametrizable;
import es.altenor.customReports.view.tabs.PestanaConfiguracionReversoPagina;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Ventana de configuracion de la plantilla de un documento parametrizable. Es una ventana independiente, por lo que se hereda de ShellVentanaIndependiente.
 */
public class VentanaGestionDocParametrizables extends ShellVentanaIndependiente implements InterfaceVentanasGraficas
{	
	
    /** Pestañas de la ventana de impresion de documentos parametrizables */
    private TabFolder 	pestanas;	
    
    /** Pestaña de configuracion de pagina */
    private TabItem pestanaConfiguracionPagina;
    
    /** Pestaña para la configuracion de los campos de la cabecera - pie del documento */
    private TabItem pestanaConfiguracionCabecera;
    
    /** Pestaña con el listado de las lineas de cuerpo */
    private  TabItem pestanaConfiguracionLineasCuerpo;
    
    /** Pestaña de configuracion de las caracteristicas del reverso de la pagina */
    private TabItem pestanaConfiguracionReversoPagina;	
    
    /** Pestaña que está seleccionada en cada momento */
    private int pestanaActual;
    
	/** Pestaña de configuracion de pagina */
	public PestanaConfiguracionPaginaDocParametrizable pestanaConfigPagina;
	
	/** Pestaña con el listado de las lineas de cuerpo */
	public PestanaConfiguracionLineasCuerpo pestanaConfigCuerpo;
	
	/** Pestaña de configuracion de las caracteristicas del reverso de la pagina */
	public PestanaConfiguracionReversoPagina pestanaConfigReverso;
	
	/** Pestaña para la configuracion de los campos de la cabecera - pie del documento */
	protected PestanaConfiguracionCabecera pestanaConfigCabecera;

	/** Plantilla que se carga/guarda */
	public PlantillaDocParametrizable plantilla;	
    
    /** Referencia al objeto de la clase LectorXMLDocumentos */
    public LectorXMLDocumentos lector;
    
    /**
     * getString throws MissingResourceException for a key that is absent from this bundle.
     */
    ResourceBundle cadenasDocs = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
    
    private boolean bVentanaValidada = false;
		
	/** Constructor
	 * @param	lector Referencia al tipo de documento parametrizable seleccionado
	 * @param	plantilla Plantilla cargada
	 */
	public VentanaGestionDocParametrizables(LectorXMLDocumentos lector, PlantillaDocParametrizable plantilla)
	{
		// The second button is "validar" on a 64-bit client and "guardar" otherwise; the other
		// three buttons are always the same.
		super(ConectorCustomReports.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL,  null, new String[] {"cerrar", (ConectorCustomReports.isCliente64()) ? "validar" : "guardar", "importar", "exportar"});
				
		this.lector = lector;
		
		if (plantilla == null)
		{
		    // With no template given, a new one is pointed at the user templates folder, named
		    // after the document list identifier. For example, identifier FACT gives
		    // <userTemplatesPath>/FACT.xml.
		    String rutaPlantilla  = ConectorCustomReports.getStrUserTemplatesPath() + File.separator + this.lector.getIdentificadorListaDocumentos() + ".xml";
		    this.plantilla = new PlantillaDocParametrizable(rutaPlantilla);
		}
		else
		{
		    this.plantilla =  plantilla;
		}
		    

		shell.setText(cadenasDocs.getString("STR_TITULO_VENTANA_CONFIGURACION_PLANTILLA").trim());
		
		// Se añade, al shell, un layout de rejilla
		GridLayout formatoRejilla = new GridLayout();
		formatoRejilla.marginWidth = 10;
		formatoRejilla.marginHeight = 10;
		formatoRejilla.horizontalSpacing = 10;
		formatoRejilla.verticalSpacing = 10;
		shell.setLayout(formatoRejilla);
		
		// Creamos todos los componentes de la ventana
		crearComponentes();
		    
	    // Si el cliente es de 64bits se añade un listener al shell para controlar los timeout y enviar un mensaje para evitarlos
	    if (ConectorCustomReports.isCliente64())
	        ConectorCustomReports.addListenerTemporizador(shell);
	}
	/**
	 * Crea los componentes de la ventana de configuracion de la plantilla. Crea, à su vez, las pestanyas que se mostraran en la ventana.
	 */
	private void crearComponentes()
	{
		GridData datos;
	    Control pestana;
	        
	    // Se crea el tab folder (pestaña contenedora del resto de pestañas)
	    datos = new GridData(GridData.FILL_HORIZONTAL);
	    datos.horizontalSpan = 2;
	    pestanas = new TabFolder(shell, SWT.NONE);  
	    pestanas.setLayoutData(datos);
	    // Index 0 is the page configuration tab, the first one added.
	    pestanaActual = 0;
	    
		// Se construye cada una de las 4 pestañas de la ventana
	    pestanaConfiguracionPagina = new TabItem(pestanas, SWT.NONE);
	    pestanaConfiguracionPagina.setText(cadenasDocs.getString("STR_PESTANA_CONFIGURACION_PAGINA").trim());
	    pestana = crearPestanaConfiguracionPagina(pestanas);
	    pestanaConfiguracionPagina.setControl(pestana);
	        
	    pestanaConfiguracionCabecera = new TabItem(pestanas, SWT.NONE);
	    pestanaConfiguracionCabecera.setText(cadenasDocs.getString("STR_PESTANA_CONFIGURACION_CABECERA").trim());
	    pestana = crearPestanaConfiguracionCabecera(pestanas);
	    pestanaConfiguracionCabecera.setControl(pestana);
	        
	    pestanaConfiguracionLineasCuerpo = new TabItem(pestanas, SWT.NONE);
	    pestanaConfiguracionLineasCuerpo.setText(cadenasDocs.getString("STR_PESTANA_CONFIGURACION_CUERPO").trim());
	    pestana = crearPestanaConfiguracionCuerpo(pestanas);
	    pestanaConfiguracionLineasCuerpo.setControl(pestana);	     
	        
	    pestanaConfiguracionReversoPagina = new TabItem(pestanas, SWT.NONE);
	    pestanaConfiguracionReversoPagina.setText(cadenasDocs.getString("STR_PESTANA_CONFIGURACION_REVERSO").trim());
	    pestana = crearPestanaConfiguracionReverso(pestanas);
	    pestanaConfiguracionReversoPagina.setControl(pestana);
	     
	    // Se añade este listener para evitar que se pueda navegar a la pestaña de configuración del reverso si este no está activo
	    pestanas.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent e)
	        {
	    	// A switch to the reverse tab while the reverse is inactive puts the previous tab back
	    	// and cancels the event. pestanaActual is read after that, so it records the restored
	    	// index, not the refused one.
	    	if (e.item == pestanaConfiguracionReversoPagina && !pestanaConfigReverso.isReversoActivo())
	    	{
	                pestanas.setSelection(pestanaActual);
	                e.doit = false;
	    	}
	    	pestanaActual = pestanas.getSelectionIndex();
	        }
	    });

	    // Si en el XML está configurado el modo debug, ponemos el botón en modo activo
	    this.pestanaConfigPagina.setBotonModoDebug(this.plantilla.isModoDebug());
	        
	    //  Si en el XML no se indica que se desea configurar el reverso del documento, se ponen los valores por defecto
	    this.setConfiguracionReverso(false);
	    if (this.plantilla.isConfigurarReverso())
	        this.setConfiguracionReverso(true);
	}
			
	/**
	 * Guarda los datos de la plantilla en la plantilla que se pasa como parametro
	 * @param laPlantilla Plantilla con los datos de impresion (formato y orientacion) y los parametros del documento
	 */
	private void guardarDatos(PlantillaDocParametrizable laPlantilla)
	{		
	    // Se almacenan en la plantilla los datos generales de la página
	    laPlantilla.setFormato(this.pestanaConfigPagina.getFormato());
	    
	    laPlantilla.setOrientacion(this.pestanaConfigPagina.getOrientacion());
	    
	    laPlantilla.setAnchoPaginaCM(this.pestanaConfigPagina.getAncho());
	    laPlantilla.setAltoPaginaCM(this.pestanaConfigPagina.getAlto());
	    
	    laPlantilla.setMargen_superior_pag_CM(this.pestanaConfigPagina.getMargen_superior());
	    laPlantilla.setMargen_inferior_pag_CM(this.pestanaConfigPagina.getMargen_inferior());
	    laPlantilla.setMargen_izquierdo_pag_CM(this.pestanaConfigPagina.getMargen_izquierda());
	    laPlantilla.setMargen_derecha_pag_CM(this.pestanaConfigPagina.getMargen_derecha());
	    
	    // Configuración de pagina
	    laPlantilla.setConfigurarReverso(this.pestanaConfigReverso.isReversoActivo());
	    laPlantilla.setAltoCuerpoCM(this.pestanaConfigPagina.getAlto_cuerpo());
	    laPlantilla.setAnchoCuerpoCM(this.pestanaConfigPagina.getAncho_cuerpo());
	    laPlantilla.setPosX_cuerpo(this.pestanaConfigPagina.getPosX_cuerpo());
	    laPlantilla.setPosY_cuerpo(this.pestanaConfigPagina.getPosY_cuerpo());
	    
	    // Se almacenan en la plantilla los campos de la cabecera mostrados en la primera página del documento
	    laPlantilla.setCamposCabeceraPie(this.pestanaConfigCabecera.getCamposAImprimir());
	    
	    // Se almacenan en la plantilla los campos del reverso de la página del documento
	    if (this.pestanaConfigReverso.isReversoActivo())
	    	laPlantilla.setCamposReverso(this.pestanaConfigReverso.getCamposAImprimir());  
	    
	    // Se guarda en la plantilla el estado del modo debug
	    laPlantilla.setModoDebug(this.pestanaConfigPagina.getModoDebug());
	        
	    //  Configuración de las lineas del cuerpo
	    laPlantilla.setAltoLineaCM(this.pestanaConfigPagina.getAltoFila());
	    laPlantilla.setAltoLineaExtraCM(this.pestanaConfigPagina.getAltoFilaExtra());
	    
	    // Se guarda el formato de impresion de cada campo
	    laPlantilla.setFormatoImpresionCampos(this.pestanaConfigPagina.getFormatosImpresionCeldas());
	    
	    // Se almacenan en la plantilla los campos de lineas del cuerpo del documento mostrados en la primera página del documento
	    laPlantilla.setCamposLineasDocumento(this.pestanaConfigCuerpo.getColumnasAImprimir());
	}
		
	/**
	 * Guarda los datos de la plantilla en el XML de pantillas de usuario y lo comprime junto con sus imagenes
	 * @return Ruta del fichero zip generado, o null si no se ha podido comprimir
	 */
	protected String  guardarDatosImpresion()
	{
	    // This writes the window values into the live plantilla, so the window's template itself
	    // is changed before it is written to XML.
	    this.guardarDatos(plantilla);			
	    
	    // Se graba la plantilla en un fichero XML y se añade su ruta a la lista de las imagenes
	    String strRutaPlantilla = plantilla.grabarXML(null);
        
	    ArrayList<String> alListadoImagenes = plantilla.getListadoImagenes();
	    
	    // The written XML path is added to the image list, so the zip holds both the images and
	    // the template.
	    alListadoImagenes.add(strRutaPlantilla);
	    
        try
        {
            // Se comprimen las imagenes y la plantilla en un zip
            String strFicheroZip = null;
            
            // Only the folder differs between clients. The name is the template file name without
            // extension plus ".zip", so a template FACT.xml gives FACT.zip.
            if (ConectorCustomReports.isCliente64())
                strFicheroZip = ConectorCustomReports.getStrLabelsTmpPath() + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".zip";
            else
                strFicheroZip = ConectorCustomReports.getStrUserTemplatesPath() + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".zip";
            
            JZip.compressFiles(strFicheroZip, alListadoImagenes);
           
           return strFicheroZip;
                 
        }
        catch (JZipException e) 
        {
            ConectorCustomReports.sendLog(e, "Imposible comprimir imagenes y la plantilla");
            // A null return tells validarVentana that compression failed.
            return null;
        }
	}
	
	public void backUpDatosImpresion()
	{	    
	    // The backup is built on a new template object with the same path, so the window's
	    // plantilla is not modified by a backup.
	    PlantillaDocParametrizable plantillaBackUp = new PlantillaDocParametrizable(plantilla.getRutaFichero());
	    this.guardarDatos(plantillaBackUp);		    
        // Se graba una copia de seguridad de la plantilla
        plantillaBackUp.backUpXML();
	}

	/**
	 * Crea el contenido de la pestaña de configuracion de la página
	 * @param pestanas Referencia a la pestaña en la se crea el contenido
	 * @return Devuelve el control donde se insertará el contenido de la pestaña
	 */
	private Control crearPestanaConfiguracionPagina(TabFolder pestanas)
	{
	    // Se crea el componente
	    Composite contenedor = new Composite(pestanas, SWT.NONE);
	    
	    // Se crea el contenido de la pestaña
	    pestanaConfigPagina = new PestanaConfiguracionPaginaDocParametrizable(contenedor, this);
	    
	    return contenedor;		
	}   

	/**
	 * Crea el contenido de la pestaña de configuracion de la cabecera
	 * @param pestanas Referencia a la pestaña en la se crea el contenido
	 * @return Devuelve el composite donde se insertará el contenido de la pestaña
	 */
	private Control crearPestanaConfiguracionCabecera(TabFolder pestanas)
	{
	    Composite contenedor = new Composite(pestanas, SWT.NONE);
	    // Handed to its tab before it is filled: on GTK3 the TableEditor widgets of a tab filled first are
	    // lost (not drawn, or a stray window) when the tab, added while the folder was unrealized, takes it.
	    pestanaConfiguracionCabecera.setControl(contenedor);
	    
	    pestanaConfigCabecera = new PestanaConfiguracionCabecera(contenedor, this);
	    
	    return contenedor;
	}   

	/**
	 * Crea el contenido de la pestaña de configuracion de las lineas del cuerpo
	 * @param pestanas Referencia a la pestaña en la se crea el contenido
	 * @return Devuelve el composite donde se insertará el contenido de la pestaña
	 */
	private Control crearPestanaConfiguracionCuerpo(TabFolder pestanas)
	{
	    Composite contenedor = new Composite(pestanas, SWT.NONE);
	    
	    pestanaConfigCuerpo = new PestanaConfiguracionLineasCuerpo(contenedor, this);
	    
	    return contenedor;
	}

	/**
	 * Crea el contenido de la pestaña de configuracion de los datos del reverso (logotipo y campos a mostrar)
	 * @param pestanas Referencia a la pestaña en la se crea el contenido
	 * @return Devuelve el control donde se insertará el contenido de la pestaña
	 */
	private Control crearPestanaConfiguracionReverso(TabFolder pestanas)
	{
	    Composite contenedor = new Composite(pestanas, SWT.NONE);
		   
	    // Se crea el contenido de la pestaña
	    pestanaConfigReverso = new PestanaConfiguracionReversoPagina(contenedor, this);
		    
	    return contenedor;		
	}   
	
	/**
	 * Cierra la ventana de configuración de la plantilla
	 */
	protected void cerrarVentana()
	{

	    // Only a close without validation removes the backup here. validarVentana sets the flag
	    // first and removes the backup itself.
	    if(bVentanaValidada == false)
	    {
	        // The backup file sits next to the template with the same base name and a ".backup"
	        // extension; for example /x/FACT.xml maps to /x/FACT.backup.
	        FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(plantilla.getRutaFichero()) + File.separator + 
	                FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".backup");
	        
	        // On a 64-bit client, an empty file name in the event signals a close with no saved
	        // file.
	        if (ConectorCustomReports.isCliente64())
	            ConectorCustomReports.enviarEvento("", true);
	    }
	    
	    // The shell may already be disposed when this runs, so it is only closed if still alive.
	    if (!shell.isDisposed())
            shell.close();
	}
	
	/**
	 * Guarda la plantilla, notifica el resultado y cierra la ventana
	 */
	protected void validarVentana()
	{   	    
	    // The flag must be set before cerrarVentana is called. Otherwise the close would delete
	    // the backup again and, on 64-bit, send a second, empty event after the real one.
	    bVentanaValidada = true;
	    String strFichero = this.guardarDatosImpresion();
	    
	    // The log runs even when saving failed, in which case the text ends in null.
	    ConectorCustomReports.sendLog("Se ha guardado el fichero " + strFichero);
	    
	    if (ConectorCustomReports.isCliente64())
	    {
	        // Only the zip file name with its extension is sent, or an empty string if compression
	        // failed.
	        if (strFichero != null)
	            strFichero = FuncionesFicheros.obtenerNombreFicheroConExtension(strFichero);
	        else
	            strFichero = "";
	        
	        ConectorCustomReports.enviarEvento(strFichero, true);
	    }
	    else
	    {
	        mostrarNotificacion();
	    }
	    
	    FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(plantilla.getRutaFichero()) + File.separator + 
                FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".backup");
        
	    this.cerrarVentana();
	}

	/**
	 * Carga en los controles graficos los valores de los atributos de la plantilla que se pasa como parametro
	 * @param plantillaCargada Plantilla que se ha importado y se deben cargar sus datos
	 */
	public void recargarDatosPlantillaImportada(Plantilla plantillaCargada)
	{
	    String strRuta =  this.plantilla.getRutaFichero();
	    
		// The imported template must be a PlantillaDocParametrizable, or the cast throws
		// ClassCastException.
		this.plantilla = (PlantillaDocParametrizable)plantillaCargada;
		
		// The original path is put back on the imported object so the next save overwrites the
		// user's file, not the imported one.
		this.plantilla.setRutaFichero(strRuta); // El objeto plantilla debe apuntar al mismo fichero para que se sobreescriba
				
		// Configuracion de pagina
		this.pestanaConfigPagina.recargarValoresDePlantilla();	
		
		this.pestanaConfigCuerpo.recargarValoresDePlantilla();
		
		// Actualizamos la configuración de la cabecera
		this.pestanaConfigCabecera.recargarValoresDePlantilla();	
		
		// Reverse values are only reloaded when the imported template configures a reverse;
		// otherwise the reverse is just switched off.
		if (this.plantilla.isConfigurarReverso())
	    {
			this.setConfiguracionReverso(true);
			this.pestanaConfigReverso.recargarValoresDePlantilla();
	    }	        
	    else
	    {
	    	this.setConfiguracionReverso(false);
	    }
	    
	    // Si en el XML está configurado el modo debug, ponemos el botón en modo activo
	    if (this.plantilla.isModoDebug())
	    	this.pestanaConfigPagina.setBotonModoDebug(true);
	    else
	    	this.pestanaConfigPagina.setBotonModoDebug(false);
	}
	
	/**
	 * Establece la configuracion de las imagenes que se usaran para el reverso y muestra el panel de configuracion en la ventana
     * @param estado True si se debe activar la configuracion del reverso de la pagina
	 */
	public void setConfiguracionReverso(boolean estado)
	{
	    // Keeps the reverse tab state and the page tab's reverse button in step.
	    this.pestanaConfigReverso.setReversoActivo(estado);
	    this.pestanaConfigPagina.setBotonReverso(estado);
	}
	
	/**
	 * Left empty; calling it has no effect.
	 */
	protected void establecerNavegacionEntreControles()
	{

	}
	
	public Shell getShell()
	{
		return shell;
	}

	/**
	 * Left empty; calling it has no effect.
	 */
	public void mostrarSeleccionDirectorio()
	{
		
	}

	public void mostrarSeleccionFichero()
	{
		
	}

	public void mostrarSeleccionFicheroODirectorio()
	{
		
	}

	public void configurar()
	{
	}

	public void guardarInformacion()
	{
	}

	public void exportarInformacion()
	{
	    // Export also works on a separate template with the same path, so exporting does not alter
	    // the window's plantilla.
	    PlantillaDocParametrizable plantillaExportar = new  PlantillaDocParametrizable(this.plantilla.getRutaFichero());
	    this.guardarDatos(plantillaExportar);	
	    FuncionesImportarExportarPlantillas.exportarPlantilla(plantillaExportar);
	}

	public void importarInformacion()
	{
		// This window is handed over as the target of the import, for templates of type DOCUMENTO.
		FuncionesImportarExportarPlantillas.importarPlantilla(Parametrizador.TipoDocumento.DOCUMENTO, this);
	}
}
