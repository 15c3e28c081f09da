package es.altenor.customReports.controller.XMLLoader;

import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.model.XMLLoader.InfoDocumento;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Esta Clase es manejadora para un XML SAX por lo que recibe los eventos propios de los
 * ficheros de este tipo (start y end) a nivel de etiqueta.
 * Para cada uno de los valores leidos, se crean instancias pertenecientes al modelo con los
 * datos leidos como las cabeceras y los cuerpos.
 * 
 * Es muy importante indicar que las etiquetas definidas como ETIQUETAS en realidad son campos
 * y se guardaran en la instancia de la etiqueta definida, mientras que los BLOQUES son tambien etiquetas
 * y se guardaran en instancias propias,
 * */

public class ManejadorSAXDocumentos extends DefaultHandler {

	/**
	 * Coleccion que alojara la lista de documentos en cada una de las posiciones 
	 */
	private ArrayList<InfoDocumento> alListaDocumentos = new ArrayList<InfoDocumento>();
	
	/**Variables para controlar el indice de la cabecera actual*/
	private int indiceCabeceraActual = -1;
	/**Variables para controlar el indice del cuerpo actual*/
	private int indiceCuerpoActual = -1;
	/**Variables para controlar el indice del reverso actual*/
	private int indiceReversoActual = -1;
	
	/**
	 * Variable para controlar el documento actual que ya se tiene creado
	 */
	private int indiceDocumento = -1;
	
	/**
	 * Flag de control para indicar que estamos leyendo una cabecera
	 */
	private boolean leyendoCabecera = false;
	
	/**
	 * Flag de control para indicar que estamos leyendo un cuerpo
	 */
	private boolean leyendoCuerpo = false;
	
	/**
	 * Flag de control para indicar que estamos leyendo un reverso
	 */
	private boolean leyendoReverso = false;
	
	/**
	 * Flag de control para saber si ya hemos insertado un cuerpo de tipo general
	 */
	private boolean insertadoTipoGeneral = false;
	
	/**
	 * Fichero de constantes
	 */
	ResourceBundle constantes = ResourceBundle.getBundle("es.altenor.customReports.view.resources.ConstantesFicherosDatosDocumentosXML");

	
	/**
	 * Metodo sobreescrito que comprueba el tipo de etiqueta y dependiendo de esta se asignan al
	 * documento, cabecera, cuerpo o reverso
	 * 
	 * @param uri 
     * @param localName
     * @param nombre
     * @param atrib 
	 * @throws SAXException
	 */
	public void startElement(String uri, String localName, String nombre, Attributes atrib) throws SAXException {
		
		//Etiqueta de documento u otra etiqueta cualquiera
		if(localName.equals(constantes.getString("strTagDocumento").trim()) ||				   
				localName.equals(constantes.getString("strTagCabecera").trim()) ||
				localName.equals(constantes.getString("strTagReverso").trim()) ||
				localName.equals(constantes.getString("strTagCuerpo").trim())||
				leyendoCabecera  || 
				leyendoCuerpo || 
				leyendoReverso){
			
			// This branch is reached for the four section tags and for any element nested in an
			// open section. An element matching strTagDocumento does nothing here. A new
			// InfoDocumento is created only in the else branch, by an element that matches none of
			// the tags outside a section, and it takes that element's local name. Sections must
			// come after that element: while indiceDocumento is still -1, every
			// get(indiceDocumento) throws.
			if(localName.equals(constantes.getString("strTagCabecera").trim())){
				//Creamos una nueva cabecera al documento indicado
				alListaDocumentos.get(indiceDocumento).addCabecera(new EtiquetaOBloqueDocumento());
				indiceCabeceraActual++;
				leyendoCabecera = true;
				leyendoCuerpo = false;
				leyendoReverso = false;
			}
			else if(localName.equals(constantes.getString("strTagCuerpo").trim())){
				//Cuando sea un cuerpo debemos diferenciar si tiene identificador especial o no
				EtiquetaOBloqueDocumento cuerpo = new EtiquetaOBloqueDocumento();
				// Named bodies are added to the type list every time, so a name repeated in the
				// same or another document appears more than once.
				if(atrib.getValue(constantes.getString("strAtributoNombre").trim()) != null){
					//Si tiene, se especifica el nombre a la coleccion de cuerpos
					cuerpo.setTipoCuerpo(atrib.getValue(constantes.getString("strAtributoNombre").trim()));
					//Aqui añadimos el tipo de cuerpo especifico a la lista de tipos
					alListaDocumentos.get(indiceDocumento).addTipoCuerpo(cuerpo);
				}
				//Cuando sea un cuerpo general hay que comprobar si ya hemos insertado uno
				else if(!insertadoTipoGeneral){
					// The flag is never reset, so across the whole file only the first body
					// without a name attribute becomes a general body type, even when several
					// documents have one.
					alListaDocumentos.get(indiceDocumento).addTipoCuerpo(cuerpo);
					insertadoTipoGeneral = true;
				}
				
				//Creamos una nueva instancia del cuerpo al documento indicado
				alListaDocumentos.get(indiceDocumento).addCuerpo(cuerpo);
				// getCuerpo(indiceCuerpoActual) in the field branch relies on this counter matching
				// the position of the body just added. The header and reverse counters follow the
				// same rule.
				indiceCuerpoActual++;
				leyendoCabecera = false;
				leyendoCuerpo = true;
				leyendoReverso = false;
			}
			else if(localName.equals(constantes.getString("strTagReverso").trim())){
				//Creamos un nuevo reverso al documento indicado
				alListaDocumentos.get(indiceDocumento).addReverso(new EtiquetaOBloqueDocumento());
				indiceReversoActual++;
				leyendoReverso = true;
				leyendoCuerpo = false;
				leyendoCabecera = false;
			}
			else if(leyendoCabecera){
				//Aqui insertamos un nuevo campo o etiqueta a la ultima cabecera del documento actual
				//definido
				String idCampo = localName;
				// getValue returns null for a missing attribute, so descripcion and valor may be
				// null.
				String descripcion = atrib.getValue(constantes.getString("strAtributoDescripcion").trim());
				String valor = atrib.getValue(constantes.getString("strAtributoValor").trim());				
				alListaDocumentos.get(indiceDocumento).getCabecera(indiceCabeceraActual).insertarNuevoCampo(idCampo, descripcion, valor, null);
			}
			else if(leyendoCuerpo){
				//Aqui insertamos un nuevo campo o etiqueta al documento.
				String idCampo = localName;
				String descripcion = atrib.getValue(constantes.getString("strAtributoDescripcion").trim());
				String valor = atrib.getValue(constantes.getString("strAtributoValor").trim());
				//Aqui obtenemos el tipo del cuerpo actual ya que
				//se especifica mediante el atributo nombre
				String tipoCuerpo = alListaDocumentos.get(indiceDocumento).getCuerpo(indiceCuerpoActual).getTipoCuerpo();
				//Insertamos el nuevo campo en el cuerpo actual
				alListaDocumentos.get(indiceDocumento).getCuerpo(indiceCuerpoActual).insertarNuevoCampo(idCampo, descripcion, valor, tipoCuerpo);
			}
			else if(leyendoReverso){
				String idCampo = localName;
				String descripcion = atrib.getValue(constantes.getString("strAtributoDescripcion").trim());
				String valor = atrib.getValue(constantes.getString("strAtributoValor").trim());
				alListaDocumentos.get(indiceDocumento).getReverso(indiceReversoActual).insertarNuevoCampo(idCampo, descripcion, valor, null);
			}
		} 
		else{
			//Entra solo cuando es un documento
			alListaDocumentos.add(new InfoDocumento(localName));		
			indiceDocumento++;
		}			
	}

	/**
     * Metodo con el evento fin de etiqueta del XML.
     * 
     * Se invoca este evento al encontrar un fin de etiqueta, actualizando
     * los controles de estado.
     * 
     */
    public void endElement(String uri, String localName, String name)
          throws SAXException {
                                          
    	// Closing a section only clears its flag, and the indices keep counting, so the next
    	// section of the same kind gets the next position. They go back to -1 only in the block
    	// below, when an element that is none of the four tags closes outside any section, as a
    	// document element does.
    	if(localName.equals(constantes.getString("strTagCabecera").trim())){
			leyendoCabecera = false;
		}
		
    	if(localName.equals(constantes.getString("strTagCuerpo").trim())){
    		leyendoCuerpo = false;
		}
    	
    	if(localName.equals(constantes.getString("strTagReverso").trim())){
    		leyendoReverso = false;
		}
	
    	//Cuando termina un documento reseteamos los indices para volver a empezar
    	//a leer las cabeceras
		if(!localName.equals(constantes.getString("strTagDocumento").trim()) && 
		   !localName.equals(constantes.getString("strTagCabecera").trim()) &&		  
		   !localName.equals(constantes.getString("strTagCuerpo").trim()) &&
		   !localName.equals(constantes.getString("strTagReverso").trim()) &&
		   !leyendoCabecera  && 
		   !leyendoCuerpo && 
		   !leyendoReverso){
			//Reseteamos los indices cuerpo y cabecera para otro documento
			//El documento se incrementa automaticamente
			indiceCuerpoActual = -1;
			indiceCabeceraActual = -1;
			indiceReversoActual = -1;
		}
    }
	

	/**
	 * Returns the handler's own list, not a copy.
	 */
	public ArrayList<InfoDocumento> getListaDocumentos() {
		return alListaDocumentos;
	}
}
