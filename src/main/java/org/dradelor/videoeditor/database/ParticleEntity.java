/*
 * Plain data holder for one particle: its position, speed, scale, rotation speed and a rotation
 * direction flag.
 */
package org.dradelor.videoeditor.database;

public class ParticleEntity {
	public float speedx = 0.0f;
	public float speedy = 0.0f;
	public float positionx = 0;
	public float positiony = 0.0f;
	public float scale =  1.0f;
	public float rotationSpeed = 0.0f;
	
	public boolean c_clockwize = true;
	public ParticleEntity(){
		
	}
	/**
	 * Arguments come as position, speed, rotation speed, scale and direction, which is not the
	 * order in which the fields are declared.
	 */
	public ParticleEntity(float _x_position,float _y_position, float _speedx,float _speedy,float _rotatespeed,float _scale,boolean clockwize){
		speedx = _speedx;
		speedy = _speedy;
		positionx = _x_position;
		positiony = _y_position;
		 rotationSpeed = _rotatespeed;
		 scale = _scale;
		 c_clockwize = clockwize;
	}
}
