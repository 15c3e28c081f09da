/*
 * Groups the parts of one document into four lists of EtiquetaOBloqueDocumento: headers, bodies,
 * reverses and body types, plus an identifier that may stay null. Every list starts empty in the
 * constructor and grows only through the add methods. The list getters return the lists
 * themselves, so changes made by callers show up here.
 */
package es.altenor.customReports.model.XMLLoader;

import java.util.ArrayList;

public class InfoDocumento{
	private ArrayList<EtiquetaOBloqueDocumento> alCabeceras= null;
	private ArrayList<EtiquetaOBloqueDocumento> alCuerpos= null;
	private ArrayList<EtiquetaOBloqueDocumento> alReversos= null;
	private ArrayList<EtiquetaOBloqueDocumento> alTiposCuerpo= null;
	private String strIdentificadorDocumento= null;
	
	public InfoDocumento(){
		alCabeceras= new ArrayList<EtiquetaOBloqueDocumento>();
		alCuerpos= new ArrayList<EtiquetaOBloqueDocumento>();
		alReversos= new ArrayList<EtiquetaOBloqueDocumento>();
		alTiposCuerpo= new ArrayList<EtiquetaOBloqueDocumento>();
		// Both constructors leave the identifier null unless one is passed in or set later.
		strIdentificadorDocumento= null;
	}
	public InfoDocumento(String strIdentificador){
		// Calls the no-argument constructor first, so the four lists exist before the identifier
		// is assigned.
		this();
		strIdentificadorDocumento= strIdentificador;	
	}

	// datosDocumento
	public void addCabecera(EtiquetaOBloqueDocumento cabecera){
		alCabeceras.add(cabecera);
	}
	public void addCuerpo(EtiquetaOBloqueDocumento cuerpo){
		alCuerpos.add(cuerpo);
	}
	public void addReverso(EtiquetaOBloqueDocumento reverso){
		alReversos.add(reverso);
	}
	
	public ArrayList<EtiquetaOBloqueDocumento>getListaCabeceras(){
		return alCabeceras;
	}
	public EtiquetaOBloqueDocumento getCabecera(int iIndex){
		// An index outside the list throws IndexOutOfBoundsException, unlike getCuerpo, which
		// returns null past the end.
		return alCabeceras.get(iIndex);
	}
	public ArrayList<EtiquetaOBloqueDocumento>getListaReversos(){
		return alReversos;
	}
	public EtiquetaOBloqueDocumento getReverso(int iIndex){
		return alReversos.get(iIndex);
	}	
	public ArrayList<EtiquetaOBloqueDocumento>getListaCuerpos(){
		return alCuerpos;
	}
	/**
	 * Body-type blocks are kept apart from the bodies themselves and are filled only through
	 * addTipoCuerpo.
	 */
	public ArrayList<EtiquetaOBloqueDocumento>getListaTiposCuerpo(){
		return alTiposCuerpo;
	}
	public void addTipoCuerpo(EtiquetaOBloqueDocumento tipoCuerpo){
		alTiposCuerpo.add(tipoCuerpo);
	}
	
	public String getIdentificadorDocumento(){
		return strIdentificadorDocumento;
	}
	public void setIdentificadorDocumento(String strIdentificador){
		strIdentificadorDocumento= strIdentificador;
	}
	public EtiquetaOBloqueDocumento getCuerpo(int iIndex){
		// Returns null instead of throwing when the index is past the end. For example, with 2
		// bodies, index 1 passes because 2 >= 2, while index 2 fails because 2 >= 3 is false, so
		// it returns null.
		if((alCuerpos!=null) && (alCuerpos.size()>= (iIndex+1)))
			return alCuerpos.get(iIndex);
		else
			return null;
	}
}
