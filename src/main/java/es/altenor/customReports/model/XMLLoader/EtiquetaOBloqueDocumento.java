/*
 * Holds one label or document block as an ordered map from a field identifier to that field's
 * data. Callers add fields one at a time with insertarNuevoCampo, then read the identifiers or the
 * whole map back in insertion order.
 */
package es.altenor.customReports.model.XMLLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class EtiquetaOBloqueDocumento{
	/**
	 * A LinkedHashMap keeps fields in the order they were first inserted, which is the order
	 * getListaIdentificadores returns.
	 */
	private LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> configuracion= null;
	//Nombre del tipo del cuerpo, si es cuerpo obviamente.
	private String tipoCuerpo= null;
	
	public EtiquetaOBloqueDocumento(){
		configuracion= new LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>();
	}
	
	// COMENZAMOS LA CARGA DE DATOS DE UN OBJETO
	public void insertarNuevoCampo(String identificador, String descripcion, String valor, String tipoCuerpo){
		CamposEtiquetaOBloqueDocumento datos= new CamposEtiquetaOBloqueDocumento(identificador, descripcion, valor);
		// The body type given here is stored on the field entry, not on this object's own
		// tipoCuerpo, which only setTipoCuerpo changes.
		datos.setTipoCuerpo(tipoCuerpo);
		// A repeated identifier keeps its original position in the map, but the new entry replaces
		// its data.
		configuracion.put(identificador, datos);
	}

	/**
	 * Returns a fresh list copy of the keys, so adding to or removing from it leaves the map
	 * unchanged.
	 */
	public ArrayList<String> getListaIdentificadores(){
		Set<String> identificadores= configuracion.keySet();
		ArrayList<String> listaIdentificadores= new ArrayList<String>();
		Iterator<String> iter= identificadores.iterator();
		while(iter.hasNext()){
			String key= iter.next();
			listaIdentificadores.add(key);
		}
		return listaIdentificadores;
	}
	/**
	 * Returns the map itself, so any change a caller makes alters this object.
	 */
	public LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> getCampos(){
		return configuracion;
	}
	
	public void setTipoCuerpo(String nombre){
		tipoCuerpo= nombre;
	}	
	public String getTipoCuerpo(){
		return tipoCuerpo;
	}
}
