package es.altenor.customReports.controller.XMLLoader;

import es.altenor.customReports.model.XMLLoader.CamposEtiquetaOBloqueDocumento;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.model.XMLLoader.InfoDocumento;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Clase que se carga un documento XML con informacion de datos extraidos de documentos
 * (formularios, peticiones, etc...). El formato del fichero XML es el siguiente:
 * 
 * <pre>
 *  &lt;?xml version="1.0" encoding="UTF-8" standalone="no"?&gt;
 * 
 *  &lt;documentos&gt;
 *  &lt;documento codigo="001"&gt;
 *		&lt;header&gt;
 *			&lt;Apellido1Efectivo descripcion="Primer Apellido" valor="Apellido1" /&gt;
 *			&lt;Apellido2Efectivo descripcion="Segundo apellido " valor="Apellido2" /&gt;
 *			&lt;dniEfectivo descripcion="Documento de identificacion del interesado" valor="00000000X"/&gt;
 *			&lt;nombreEfectivo descripcion="Nombre efectivo" valor="Nombre" /&gt;
 *			&lt;proyectoEfectivo descripcion="Proyecto en el fichero o plano" valor="pp22" /&gt;
 *		&lt;/header&gt;
 *		&lt;body nombre="NombreCuerpo"&gt;
 *			&lt;Clasificacion descripcion="Clasificacion de la proteccion de la obra (Acuerdo 11,30 CM /27/09/2012)" 
 *			valor="3.3.-Proteccion Estricta" /&gt;
 *			&lt;Criterios nombreCampo="criterioProteccionCerrados" nombreValor="Nivel Catalogo" 
 *			camposRadio="true" radioSeleccionado="4" &gt;
 *				&lt;radio valor="1"/&gt;
 *				&lt;radio valor="2"/&gt;
 *				&lt;radio valor="3"/&gt;
 * 				&lt;radio valor="4"/&gt;
 *			&lt;/Criterios&gt;
 *			&lt;ListaConValores camboValoresCerrados="true" nombreCampo="campoValoresCerrados"&gt;
 *				&lt;Lista nombreValor="ValorCampo" /&gt;
 *				&lt;Lista nombreValor="ValorCampo" /&gt;
 *				&lt;Lista nombreValor="ValorCampo" /&gt;
 *			&lt;/ListaConValores&gt;
 *			&lt;ListaSinValores camboValoresCerrados="true" nombreCampo="campoValoresAbierto"&gt;
 *				&lt;Lista nombreValor="ValorCampo" /&gt;
 *				&lt;Lista nombreValor="ValorCampo" /&gt;
 *				&lt;Lista nombreValor="ValorCampo" /&gt;
 *			&lt;/ListaSinValores&gt;
 *		&lt;/body&gt;
 *		&lt;body nombre="NombreCuerpo1"&gt;
 *			&lt;Observaciones descripcion="Uso Recomendado" valor="" /&gt;
 *		&lt;/body&gt;
 *		&lt;reverso&gt;
 *		&lt;/reverso&gt;
 *	&lt;/documento&gt;
 *  &lt;/documentos&gt;
 * </pre>
 * 
 * 
 * */


public class LectorXMLDocumentos {
	
	/**
	 * Fichero de strings de los mensajes y confirmaciones de la aplicacion
	 */
	ResourceBundle cadenasDocs = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
	
	/**
	 * Fichero de constantes para los nombres de fichero, prefijos, etc..
	 */
	ResourceBundle constantes = ResourceBundle.getBundle("es.altenor.customReports.view.resources.ConstantesFicherosDatosDocumentosXML");
	
	/**
	 * Coleccion que almacena todos los documentos cargados
	 */
	private ArrayList<InfoDocumento> alListaDocumentos = null;
	
	
	/**
	 * Constructor con la ruta del fichero XML de documentos
	 * @param strNombreFicheroDocumentos
	 */
	public LectorXMLDocumentos(String strNombreFicheroDocumentos) throws Exception{
		// All parsing happens here. If the file cannot be read or parsed, the exception propagates
		// and no instance is returned.
		cargarDocumentosDesdeXML(strNombreFicheroDocumentos);
	}
	
	
	/**
	 * Metodo que se carga un XML donde se especifican los datos de los documentos
	 * @param strDocumentos la ruta del fichero de documentos XML(incluida la extension *.xml)
	 * @throws Exception -> con el error producido
	 */
	private void cargarDocumentosDesdeXML(String strDocumentos) throws Exception{
			
			//Leer los tipos de documentos
		    XMLReader xr = XMLReaderFactory.createXMLReader();
		    //No se resuelven entidades externas
		    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    // setFeature throws if the parser does not recognise one of these features, so loading
		    // then fails before the file is opened.
		    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    ManejadorSAXDocumentos handler = new ManejadorSAXDocumentos();
		    xr.setContentHandler(handler);
		    // parse returns only after the whole file has been read, so the handler's list is
		    // complete when it is taken below.
		    FileInputStream fisDocumentos = new FileInputStream(strDocumentos);
		    try{
		    	xr.parse(new InputSource(fisDocumentos));
		    }
		    finally{
		    	fisDocumentos.close();
		    }
		    
		    //Recuperamos la lista de documentos cargada en el manejador
		    alListaDocumentos = handler.getListaDocumentos();     
	}
	
	
	
	/**
	 * Metodo que devuelve el numero de documentos que hay en el XML
	 * @return int
	 */
	public int getNumDocumentos(){
		// The list comes from the handler and is created with it, so after a successful
		// constructor it is never null. A file with no documents gives 0.
		if(alListaDocumentos != null ){
			return alListaDocumentos.size();
		}
		else{
			return 0;
		}
	}
	/**
	 * Metodo que devuelve el identificador del documento a traves de su indice
	 * @return String
	 */
	public String getIdentificadorDocumento(int iIndexDocumento){
		// Only the upper bound is checked: an index at or past the size gives null, while a
		// negative index makes get throw.
		if(alListaDocumentos != null && iIndexDocumento < alListaDocumentos.size()){
		   return alListaDocumentos.get(iIndexDocumento).getIdentificadorDocumento();		  
		}
		return null;
	}
	
	/**
	 * Metodo para obtener el documento con todos sus campos
	 */
	public InfoDocumento getInformacionDocumento(int iIndexDocumento){
		// Same bound rule as getIdentificadorDocumento. The stored instance itself is returned.
		if(alListaDocumentos != null && iIndexDocumento < alListaDocumentos.size()){
			   return alListaDocumentos.get(iIndexDocumento);
		}
		return null;
	}
	
	/**
	 * Metodo para obtener todos los cuerpos de los documentos definidos en el xml.
	 */
	public ArrayList<EtiquetaOBloqueDocumento> getListaGlobalCuerposDocumentos(){
		// Results are concatenated in document order and nothing is deduplicated, so equal bodies
		// from different documents both appear.
		ArrayList<EtiquetaOBloqueDocumento> alCuerpos = new ArrayList<EtiquetaOBloqueDocumento>();
		
		for(int i = 0; i< alListaDocumentos.size(); i++){
			alCuerpos.addAll(alListaDocumentos.get(i).getListaCuerpos());
		} //fin del for
		
		return alCuerpos;
	}
	
	/**
	 * Metodo para obtener todas las cabeceras de los documentos definidos en el xml.
	 */
	public ArrayList<EtiquetaOBloqueDocumento> getListaGlobalCabecerasDocumentos(){
		ArrayList<EtiquetaOBloqueDocumento> alEtiquetas = new ArrayList<EtiquetaOBloqueDocumento>();
		
		for(int i = 0; i< alListaDocumentos.size(); i++){
			alEtiquetas.addAll(alListaDocumentos.get(i).getListaCabeceras());
		} //fin del for
		
		return alEtiquetas;
	}
	
	
	/**
	 * Metodo para obtener todos los reversos de los documentos definidos en el xml.
	 */
	public ArrayList<EtiquetaOBloqueDocumento> getListaGlobalReversosDocumentos(){
		ArrayList<EtiquetaOBloqueDocumento> alEtiquetas = new ArrayList<EtiquetaOBloqueDocumento>();
		
		for(int i = 0; i< alListaDocumentos.size(); i++){
			alEtiquetas.addAll(alListaDocumentos.get(i).getListaReversos());
		} //fin del for
		
		return alEtiquetas;
	}
	
	/**
	 * Metodo para obtener lista con todos los tipos de cuerpo encontrados en los documentos.
	 * Hay que tener en cuenta que no estan identificados con el documento al que
	 * pertenecen
	 */
	public ArrayList<EtiquetaOBloqueDocumento> getListaGlobalTiposCuerpoDocumentos(){
		// Holds each named body plus at most one unnamed body for the whole file, as
		// ManejadorSAXDocumentos builds them. Names repeated across documents are not merged.
		ArrayList<EtiquetaOBloqueDocumento> alLista = new ArrayList<EtiquetaOBloqueDocumento>();
		
		//Recorremos todos los documentos
		for(int i = 0; i < alListaDocumentos.size(); i++){
			alLista.addAll(alListaDocumentos.get(i).getListaTiposCuerpo());
		}		
		return alLista;
	}
	
	/**
	 * Metodo para obtener el identificador de la lista de documentos
	 * 
	 * @return el identificador del primer documento, o una cadena vacia si no hay documentos
	 */
	public String getIdentificadorListaDocumentos(){
		// The first document's identifier stands for the whole list.
		if(alListaDocumentos != null && alListaDocumentos.size() > 0){
			return alListaDocumentos.get(0).getIdentificadorDocumento();
		}
		else{
			return new String();
		}
	}
	
	/**
	 * Metodo que devuelve el conjunto de campos, que por cada uno de los campos tendra que
	 * mostrar su nombre interno, su valor, su descripcion y el label asociado a al
	 * 
	 *  <CAMPO> <NOMBRECAMPO> <DESCRIPCION> <VALOR> <NOMBRELABEL(si hay)> <CAMPOS_ALTERNATIVOS_A_MOSTRAR_EN_EL_LABEL>
	 * 
	 * Estos campos son los definidos como cabeceras especiales de todos los documentos
	 */
	public LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> getCamposDisponiblesCabecerasDocumento(){
		
		// Insertion order is kept and the first occurrence of a key wins. Example: headers {dni,
		// nombre} and {nombre, proyecto} give dni, nombre (from the first header), proyecto.
		LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> lista = new LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>(); 
		
		//Obtenemos todos los campos de todas las etiquetas cabecera de todos los documentos
		ArrayList<EtiquetaOBloqueDocumento> alGlobalEtiquetasOCabeceras = this.getListaGlobalCabecerasDocumentos();
		
		//Recorremos todas las cabeceras
		for(int i = 0; i < alGlobalEtiquetasOCabeceras.size(); i++){
			EtiquetaOBloqueDocumento etiqueta = alGlobalEtiquetasOCabeceras.get(i);
			//Recuperamos el mapa de todos los campos de la etiqueta cabecera
			LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> camposEtiqueta = etiqueta.getCampos();
			
			//Recorremos todos los campos y los guardamos en una lista (nos cargamos los repetidos)
			Iterator<String> iter = camposEtiqueta.keySet().iterator();
			while(iter.hasNext()){
				//Obtenemos la clave del campo y lo recuperamos
				String key = iter.next();
				CamposEtiquetaOBloqueDocumento campo = camposEtiqueta.get(key);
				
				//Si no existe en la lista, lo añadimos
				if(!lista.containsKey(key)){
					lista.put(key, campo);
				}				
			} //fin del while para recuperar todos los campos
		} //Fin del for de cabeceras
		
		
		return lista;
	}
	
	/**
	 * Metodo que devuelve el conjunto de campos, que por cada uno de los campos tendra que
	 * mostrar su nombre interno, su valor, su descripcion y el label asociado a al
	 * 
	 *  <CAMPO> <NOMBRECAMPO> <DESCRIPCION> <VALOR> <NOMBRELABEL(si hay)> <CAMPOS_ALTERNATIVOS_A_MOSTRAR_EN_EL_LABEL>
	 * 
	 * Estos campos son los definidos en todos los cuerpos de todos los documentos
	 */
	public LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> getCamposDisponiblesCuerposDocumento(){
		
		// Bodies of every type share one key space here, so a field name used in two body types
		// keeps only the entry of the first body that has it.
		LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> lista = new LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>();

		//Obtenemos todos los campos de todas las etiquetas cuerpo de todos los documentos
		ArrayList<EtiquetaOBloqueDocumento> alGlobalCuerpos = this.getListaGlobalCuerposDocumentos();
		
		//Recorremos todos los cuerpos
		for(int i = 0; i < alGlobalCuerpos.size(); i++){
			EtiquetaOBloqueDocumento cuerpo = alGlobalCuerpos.get(i);
			//Recuperamos el mapa de todos los campos de la etiqueta cuerpo
			LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> camposEtiqueta = cuerpo.getCampos();
			
			//Recorremos todos los campos y los guardamos en una lista (nos cargamos los repetidos)
			Iterator<String> iter = camposEtiqueta.keySet().iterator();
			while(iter.hasNext()){
				//Obtenemos la clave del campo y lo recuperamos
				String key = iter.next();
				CamposEtiquetaOBloqueDocumento campo = camposEtiqueta.get(key);
				
				//Si no existe en la lista, lo añadimos
				if(!lista.containsKey(key)){
					lista.put(key, campo);
				}				
			} //fin del while para recuperar todos los campos
		} //Fin del for de cuerpos
						
		return lista;
	}
	
	
	/**
	 * Metodo que devuelve un HashMap con todos los cuerpos para cada tipo de cuerpo,
	 * tanto el cuerpo principal como lo cuerpos especiales
	 * @return mapa de campos agrupados por tipo de cuerpo
	 */
	public HashMap<String, LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>> getCamposPorTipoCuerpo(){

		// Unlike the methods above, a repeated key overwrites the earlier field, though the
		// LinkedHashMap keeps its first position. The outer HashMap has no iteration order.
		HashMap<String, LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>> mapaCuerpos = new HashMap<String, LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>>();
		
		//Obtenemos todos los campos de todas las etiquetas cuerpo de todos los documentos
		ArrayList<EtiquetaOBloqueDocumento> alGlobalCuerpos = this.getListaGlobalCuerposDocumentos();
		
		//Recorremos todos los cuerpos
		for(int i = 0; i < alGlobalCuerpos.size(); i++){
			EtiquetaOBloqueDocumento cuerpo = alGlobalCuerpos.get(i);
			//Recuperamos el mapa de todos los campos de la etiqueta cuerpo
			LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> camposEtiqueta = cuerpo.getCampos();
			
			//Recorremos todos los campos y los guardamos en el mapa de su tipo de cuerpo
			Iterator<String> iter = camposEtiqueta.keySet().iterator();
			while(iter.hasNext()){
				//Obtenemos la clave del campo y lo recuperamos
				String key = iter.next();
				CamposEtiquetaOBloqueDocumento campo = camposEtiqueta.get(key);
				String tipoCuerpo = campo.getTipoCuerpo();
				//Si el tipo de cuerpo es el principal le especificamos el valor para identificar el cuerpo principal
				if(tipoCuerpo == null || tipoCuerpo.equals("")){
					// A body whose name attribute equals this constant is grouped with the unnamed
					// bodies.
					tipoCuerpo = constantes.getString("strCuerpoPrincipal").trim();
				}
				
				//Comprobamos si existe en el mapa alguna lista ya creada para el tipo de cuerpo
				if(mapaCuerpos.containsKey(tipoCuerpo)){
					//Si ya existe, simplemente añadimos el campo
					mapaCuerpos.get(tipoCuerpo).put(key, campo);
				}
				else{
					//Si no existe creamos una nueva lista y se lo añadimos dando valor al campo
					LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> nuevoMapa = new LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>();
					// Registering the map before filling it works because the outer map holds the
					// same instance that is filled next.
					mapaCuerpos.put(tipoCuerpo, nuevoMapa);
					nuevoMapa.put(key, campo);
				}
				
			} //fin del while para recuperar todos los campos
		} //Fin del for de cuerpos
		
		return mapaCuerpos;
	}
	

	
	/**
	 * Metodo que devuelve el conjunto de campos, que por cada uno de los campos tendra que
	 * mostrar su nombre interno, su valor, su descripcion y el label asociado a al
	 * 
	 *  <CAMPO> <NOMBRECAMPO> <DESCRIPCION> <VALOR> <NOMBRELABEL(si hay)> <CAMPOS_ALTERNATIVOS_A_MOSTRAR_EN_EL_LABEL>
	 * 
	 * Estos campos son los definidos como reversos especiales de todos los documentos
	 */
	public LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> getCamposDisponiblesReversosDocumento(){
		
		// Same first-wins merge as for the headers, applied to every reverse of every document.
		LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> lista = new LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>(); 
		
		//Obtenemos todos los campos de todas las etiquetas reversos de todos los documentos
		ArrayList<EtiquetaOBloqueDocumento> alGlobalReversos = this.getListaGlobalReversosDocumentos();
		
		//Recorremos todos los reversos
		for(int i = 0; i < alGlobalReversos.size(); i++){
			EtiquetaOBloqueDocumento etiqueta = alGlobalReversos.get(i);
			//Recuperamos el mapa de todos los campos de la etiqueta reverso
			LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> camposEtiqueta = etiqueta.getCampos();
			
			//Recorremos todos los campos y los guardamos en una lista (nos cargamos los repetidos)
			Iterator<String> iter = camposEtiqueta.keySet().iterator();
			while(iter.hasNext()){
				//Obtenemos la clave del campo y lo recuperamos
				String key = iter.next();
				CamposEtiquetaOBloqueDocumento campo = camposEtiqueta.get(key);
				
				//Si no existe en la lista, lo añadimos
				if(!lista.containsKey(key)){
					lista.put(key, campo);
				}				
			} //fin del while para recuperar todos los campos
		} //Fin del for de reversos

		return lista;
	}
}
