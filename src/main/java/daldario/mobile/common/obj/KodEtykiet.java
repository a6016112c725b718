/*
 * Describes a label barcode layout. prepare walks the wzorzec pattern and records where each
 * section starts and how long the whole code is, storing the results in volatile fields.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class KodEtykiet implements JSONable {

	public String wzorzec;
	public String nazwa;
	public int poprzec;
	
	public volatile int dlugosc;
	
	public volatile int startE=-1;// poczatek sekcji eany
	
	public volatile int startP=-1;
	public volatile int dlugoscP;
	
	public volatile int startD=-1;
	
	public volatile int startI=-1;// poczatek sekcji ilosci
	public volatile int dlugoscI;// dlugosc sekcji ilosci
	
	
	public void prepare(){
		dlugosc=0;
		for(int i=3;i<wzorzec.length();i++){
			char znacznik = wzorzec.charAt(i);
			if(znacznik=='E'){
				startE=dlugosc;
				dlugosc+=16;
			}else if (znacznik=='P'){
				startP=dlugosc;
				i++;
				char dl = wzorzec.charAt(i);
				if(Character.isDigit(dl)){
					dlugoscP=Integer.parseInt(dl+"");
				}else{
					// Letters encode lengths above 9: 'A' gives 10 and 'C' gives 12.
					dlugoscP=dl-'A'+10;
				}
				dlugosc+=2+dlugoscP;
			}else if (znacznik=='D'){
				startD=dlugosc;
				dlugosc+=8;
			}else if (znacznik=='I'){
				startI=dlugosc;
				i++;
				dlugoscI=Integer.parseInt(wzorzec.charAt(i)+"");
				dlugosc+=2+dlugoscI;
			}else{
				throw new RuntimeException("nieznany znacznik kodu etykiety: "+znacznik+ " dla nazwy "+nazwa);
			}
		}
	}
	
	
	public KodEtykiet(String nazwa,String wzorzec,int poprzec){
		this.nazwa=nazwa;
		this.wzorzec=wzorzec;
		this.poprzec=poprzec;
	}
	
	public KodEtykiet() {}

	public String toString() {
		return "KodEtykiet [wzorzec=" + wzorzec 
				+ ", nazwa=" + nazwa+ ", poprzec=" + poprzec +"]";
	}	
	
	
}
