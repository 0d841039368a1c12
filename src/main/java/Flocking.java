/*
 * Runs a Processing sketch of a savanna where wildebeest and zebra flock as prey and cheetahs hunt
 * them in the left part of the window, with sliders, a launch button and population graphs in the
 * right panel. Event handlers set static flags that draw reads: the sliders set the starting
 * counts and the association percentage, and the first press on the launch button makes draw spawn
 * the animals and start the StatTracker. Each frame Savana.run passes every boid through behavior,
 * update, borders and render, then the tracker samples the population and redraws its graphs. Prey
 * steering reads desireAssociation, cheetahs query the shared Savana for targets, and exit writes
 * the tracker's history to a JSON file.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.data.FloatList;
import processing.data.IntList;
import processing.data.JSONObject;

public class Flocking extends PApplet {

	/**
	 * The single world whose boid list every animal, the cheetah logic and the StatTracker read;
	 * created in setup.
	 */
	Savana savana;
	/**
	 * Set by mousePressed and cleared after the slider handling in draw, so a slider handle can be
	 * grabbed only in the first frame after a press, not by dragging onto it with the button held.
	 */
	static boolean firstMousePress=false;
	/**
	 * Three sliders sharing this array as their others list: index 0 sets the wildebeest count, 1
	 * the zebra count and 2 the association percentage.
	 */
	Box[] carre=new Box[3];
	static boolean boutonAppuye=false;
	/**
	 * Counts presses made while the cursor is over the launch button; draw launches only when it
	 * equals 1, so later presses never spawn a second population.
	 */
	static int click=0;
	Button launchButton;
	/**
	 * x of the divider between the simulation area and the panel; right-clicks at or beyond it add
	 * no cheetah.
	 */
	int Xmaxgraph=960;
	int nbInitWildebeest;
	int nbInitZebra;
	StatTracker statTracker;
	/**
	 * Copied from slider 2 every frame, 0 to 100, and read by Prey.align and Prey.cohesion.
	 */
	static int desireAssociation=0;


	public void setup() {
		savana = new Savana();
		// Refresh rate 1 makes the tracker sample on every frame once started.
		statTracker = new StatTracker(savana, 1);
		launchButton=new Button(1020,170);
		// Arguments are x, y, starting stretch 0, handle size 8 and the shared array; in the
		// 1280-wide window the track starts at x 980, matching the lines drawn in draw.
		carre[0] = new Box(3*width/4+20, 90,0,8,carre);
		carre[1] = new Box(3*width/4+20, 140,0,8,carre);   
		carre[2] = new Box(3*width/4+20,190,0,8,carre);
		launchButton=new Button(1020,220);

	}

	public void draw() {
		// Clearing the whole window each frame erases the previous boid positions and the old
		// graphs.
		background(152,190,100);

		PFont Titre = createFont("DevanagariMT-48",30);
		PFont sousTitre=createFont("HiraginoSans-W1-48",25);



		stroke(0);

		line(Xmaxgraph, 0, Xmaxgraph, height);
		textSize(20);
		fill(0);

		textFont(Titre);
		text("Initial Population",3*width/4+10,30);

		launchButton.update();
		launchButton.dessin();

		fill(0);
		text("Association             (en %)",3*width/4+10,180);
		// Read before the sliders are updated below, so the label shows the value left by the
		// previous frame's drag.
		text(carre[2].AssociationPourcent(),3*width/4+200,180);

		textFont(sousTitre);

		fill(245, 198,215);
		text("Wildebeest",3*width/4+10,70);
		fill(0,128,0);
		text("Zebra",3*width/4+10,125);

		fill(0);
		// Counts come straight from slider stretch; e.g. stretch 140 gives 140*300/280 = 150
		// animals.
		text(carre[0].preyNumber(),3*width/4f+200,70);
		text(carre[1].preyNumber(),3*width/4+200,125);

		fill(0);
		line(3*width/4+20, 90, 3*width/4+300, 90);
		line(3*width/4+20, 140, 3*width/4+300, 140);
		line(3*width/4+20, 190, 3*width/4+300, 190);

		// Update before display so the handle is drawn where this frame's drag put it.
		for (int i = 0; i <3; i++) {
			carre[i].update();
			carre[i].display();
		}
		// Done after the sliders update, so prey steering in this same frame already uses the new
		// percentage.
		desireAssociation=carre[2].AssociationPourcent();

		// Cleared only after all three sliders ran pressEvent, so each sees the press exactly
		// once.
		if(firstMousePress==true){
			firstMousePress=false;
		}

		fill(0);
		textFont(Titre);
		text("Predator Population", 3*width/4+10, height*0.35f + 30);

		textFont(sousTitre);
		text("Right click to add",3*width/4+10,height*0.35f + 80);
		text("a cheetah", 3*width/4+10,height*0.35f + 110);

		fill(0);
		textFont(Titre);
		text("Graphe et statistique",3*width/4+10, height*0.35f + 210);

		stroke(0,255,0);

		// Launch happens once: boutonAppuye is reset here and click is never set back to 1 once it
		// grows past it.
		if(boutonAppuye==true && click==1) {
			println("lancement");
			BoutonAppuye(carre[0].preyNumber(),carre[1].preyNumber());
			statTracker.startTracking();
			boutonAppuye=false;
		}

		// Simulation first, then sampling, then the graphs drawn on top; the tracker counts the
		// state left after this frame's kills and removals.
		savana.run();
		statTracker.refresh();
		statTracker.renderGraphs();
	}






	/**
	 * Spawns the requested wildebeest, then four cheetahs, then the requested zebras, all appended
	 * to the savana list in that order, which is also the order in which they run each frame.
	 */
	public void BoutonAppuye(int nWildeBeest,int nZebra) {
		for (int i = 0; i < nWildeBeest; i++) {

			// random(7) gives a float in [0,7) that parseInt truncates to 0..6; the same value
			// serves for x and y, so wildebeest start on the window diagonal, e.g. r1 = 3 puts one
			// at (640, 360).
			int r1=PApplet.parseInt(random(7));

			savana.addBoid(new Wildebeest(r1*width/6, r1*height/6));
		}
		for (int i = 0; i < 4; i++) {
			// Cheetahs draw x and y separately, so they can start on any of the 7 by 7 grid
			// points; those with x beyond the simulation area are wrapped to its left edge by
			// borders on their first run.
			int r1=PApplet.parseInt(random(7));
			int r2=PApplet.parseInt(random(7));
			savana.addBoid(new Cheetah(r1*width/6, r2*height/6));
		}

		for(int i=0;i<nZebra;i++){
			int r1=PApplet.parseInt(random(7));
			savana.addBoid(new Zebra(r1*width/6, r1*height/6));
		}
	}

	class Button{
	boolean rectOver = false;
	int rectX, rectY;
	/**
	 * largeur is the height (70) and longueur the width (200) of the rectangle.
	 */
	int largeur=70;
	int longueur=200;
	int rectHighlight = color(65, 147, 81);
	int rectColor=color(28,103,42);
	PFont sousTitre=createFont("HiraginoSans-W1-48",17);

	Button(int rectX, int rectY) {
	  this.rectX = rectX;
	  this.rectY = rectY;
	  
	}

	public void update() {

	  // Argument order is x, y, width, height, so longueur is passed as the width.
	  if(overRect(rectX, rectY, longueur, largeur) ) {
	    rectOver = true;
	  }
	  else {
	    rectOver = false;
	  }

	}




	/**
	 * Edges count as inside; the width and height parameters shadow the sketch's window size
	 * within this method.
	 */
	public boolean overRect(int x, int y, int width, int height) {
	  if (mouseX >= x && mouseX <= x+width && 
	      mouseY >= y && mouseY <= y+height) {
	    return true;}
	   else {
	    return false; }
	}
	
	

	public void dessin(){

	  if (rectOver){fill(rectHighlight);} 
	  else{fill(rectColor);}

	  stroke(153);
	  rect(rectX,rectY,longueur,largeur);
	  fill(255);
	  textFont(sousTitre);
	  text("Launch Simulation",rectX+20,rectY+41);
	}
	
	/**
	 * Called from mousePressed for any mouse button; only a press while hovered as of the last
	 * update counts.
	 */
	public void testSouris(){
		if (rectOver) {boutonAppuye=true;
		click++;
		}
	  
	}

	}




	/**
	 * Horizontal slider whose square handle of side size is dragged along a track starting at x;
	 * stretch, its offset 0..280, is the value read by preyNumber and AssociationPourcent. All
	 * sliders share the others array, so at most one is dragged at a time.
	 */
	class Box { 
		int x, y;
		int boxx, boxy;
		int stretch;
		int size;
		boolean over;
		boolean press;
		boolean locked = false; 
		boolean otherslocked = false; 
		/**
		 * The shared array of every slider, this one included.
		 */
		Box[] others; 
		Flocking flock;

		Box(int ix, int iy, int il, int is, Box[] o) { 
			x = ix; 
			y = iy; 
			stretch = il; 
			size = is; 
			// Only the starting handle position; update recomputes boxx from stretch every frame.
			boxx = x+stretch-size/2; 
			boxy = y-size/2; 
			others = o;
		}

		public void update() { 

			// boxx is the handle's left edge, so it sits at the track start when stretch is 0.
			boxx = x+stretch;
			boxy = y-size/2; 

			// Scans all sliders, this one too, stopping at the first locked one.
			for (int i = 0; i < others.length; i++) { 
				if (others[i].locked == true) {
					otherslocked = true; 
					break;
				} else {
					otherslocked = false;
				}
			}
			// While this slider itself is locked the hover and press checks are skipped, so press
			// keeps its true value and the drag continues until mouseReleased clears locked.
			if (otherslocked == false) {
				overEvent(); 
				pressEvent();
			} 

			if (press) {   
				// Clamps the cursor's offset from the track start into 0..280; e.g. mouseX 1100
				// with x 980 gives stretch 120, and any mouseX left of x gives 0.
				stretch = lock(0, mouseX-x,  280);
			} 
		} 

		public void overEvent() { 
			if (overRect(boxx, boxy, size, size)) {
				over = true; 
			} else {
				over = false;
			}
		} 

		public void pressEvent() { 
			// A drag starts only when the cursor is over the handle in the frame right after a
			// press, then holds through locked whatever the hover.
			if ((over && firstMousePress==true)|| locked) {
				press = true; 
				locked = true; } 
			else{ 
				press = false;
			}
		} 

		public void releaseEvent() {  
			locked = false;
		} 

		public void display() { 
			line(x, y, boxx, y);
			fill(255); 
			stroke(0); 
			rect(boxx, boxy, size, size); 
			// The cross marks a hovered or dragged handle.
			if (over || press) {    
				line(boxx, boxy, boxx+size, boxy+size); 
				line(boxx, boxy+size, boxx+size, boxy);
			}
		} 

		public boolean overRect(int x, int y, int width, int height)  {
			if (mouseX >= x && mouseX <= x+width && 
					mouseY >= y && mouseY <= y+height) {
				return true; 
			} else {
				return false;
			}
		} 

		/**
		 * Returns min(max(val, minv), maxv), so callers pass the lower bound as val; the order of
		 * the two arguments to max does not matter.
		 */
		public int lock(int val, int minv, int maxv) { 
			return min(max(val, minv), maxv); 
		} 

		// slider stretch (0..280) scaled to a number of animals (0..300)
		public int preyNumber(){
			// Integer arithmetic truncates: full travel 280 gives 300, and stretch 100 gives
			// 30000/280 = 107.
			return stretch*300/280;
		}

		// slider stretch (0..280) scaled to a percentage
		public int AssociationPourcent(){
			// Full travel gives 100; stretch 140 gives 50.
			return stretch*100/280;
		}
	} 







	/**
	 * The flag set here is consumed by the sliders in the next draw; the launch button is checked
	 * on every press.
	 */
	public void mousePressed() {

		if(firstMousePress==false){
			firstMousePress=true;
		}
		launchButton.testSouris();
	}

	public void mouseClicked() {
		// Adds a cheetah at the cursor even before launch, since nothing here checks the launch
		// state.
		if (mouseButton == RIGHT && mouseX<Xmaxgraph) {
			savana.addBoid(new Cheetah(mouseX, mouseY));
		}
	}


	public void keyPressed() {
		// Arrow keys are CODED: UP adds a StudyCheetah at the cursor, DOWN prints the count and
		// other coded keys do nothing, while every uncoded key adds a zebra at the cursor.
		if (key == CODED) {
			if (keyCode == UP) {
				savana.addBoid(new StudyCheetah(mouseX, mouseY));
			} else if (keyCode == DOWN) {
				int total = savana.number();
				println("The total number of animals is: " + total);
			}
		}else {
			savana.addBoid(new Zebra(mouseX, mouseY));
		}
	}



	public void mouseReleased() {
		// Releasing any button unlocks every slider, ending whatever drag was in progress.
		for (int i = 0; i <carre.length; i++) {
			carre[i].releaseEvent();
		}
	}







	/**
	 * Holds every boid in one list and derives per-type views from it through the isPrey,
	 * isWildebeest, isZebra and isCheetah flags; each getter builds a fresh list, so callers may
	 * change it without touching boids.
	 */
	class Savana {
		ArrayList<Boid> boids;
		/**
		 * Cached by run once per frame for render; wildebeestCenter itself recomputes on each
		 * call.
		 */
		PVector wCenter;

		Savana() {
			boids = new ArrayList<Boid>();
		}

		public ArrayList<Prey> getPreys() {
			ArrayList<Prey> listePrey = new ArrayList<Prey>();
			for (Boid b : boids) {
				if (b.isPrey()) {
					listePrey.add((Prey) b);
				}


			}
			return listePrey;
		}

		public ArrayList<Prey> getWildebeests(){
			ArrayList<Prey> w=new ArrayList<Prey>();
			for(Prey p: getPreys()){
				if(p.isWildebeest()){w.add(p);}
			}
			return w;
		}

		public ArrayList<Prey> getZebras(){
			ArrayList<Prey> w=new ArrayList<Prey>();
			for(Prey p: getPreys()){
				if(p.isZebra()){w.add(p);}
			}
			return w;
		}

		public ArrayList<Predator> getCheetahs(){
			ArrayList<Predator> w=new ArrayList<Predator>();
			for(Predator p: getPredators()){
				if(p.isCheetah()){w.add(p);}
			}
			return w;
		}




		/**
		 * Mean of all wildebeest positions, printed on each call; e.g. wildebeest at (100, 0) and
		 * (300, 200) give (200, 100), and no wildebeest gives (0, 0).
		 */
		public PVector wildebeestCenter(){
			ArrayList<Prey> wildebeests= this.getWildebeests();
			int N=wildebeests.size();

			PVector C=new PVector(0,0);
			for(Prey w:wildebeests){
				C=C.add(w.position);
			}
			if(N!=0){
				// Divides by N through multiplication by 1/N; N is nonzero on this branch.
				C=C.mult((float)1/N);
				println("----->>>>>>"+C.x+", "+C.y);
				return C;
			}else{
				println("------>>>>> !!!!! returning C = 0");
				return C.mult(0);
			}

		}

		/**
		 * Returns the wildebeest with the largest distance to the centre, the first in the list
		 * on ties, or null when there are none.
		 */
		public Prey MostIsolateWildebeest(){
			PVector center = this.wildebeestCenter();
			ArrayList<Prey> wflock = this.getWildebeests();
			if(wflock.isEmpty()){
				return null;
			}
			int imax=0;

			// Seeded from the first wildebeest; the strict comparison below keeps the earliest one
			// on ties.
			float dMax=this.distanceTo(wflock.get(0), center);

			for(int i=0;i<wflock.size();i++){
				if(this.distanceTo(wflock.get(i), center)>dMax){
					imax=i;
					dMax=this.distanceTo(wflock.get(i), center);
				}
			}
			return wflock.get(imax);


		}

		public float distanceTo(Boid boid, PVector point){
			return PVector.sub(boid.position, point).mag();
		}

		public ArrayList<Predator> getPredators() {
			ArrayList<Predator> listePred= new ArrayList<Predator>();
			for (Boid b : boids) {
				// Every boid that is not prey is cast to Predator; all boid classes shown are
				// either Prey or Predator subclasses.
				if (!b.isPrey()) {
					listePred.add((Predator) b);
				}
			}

			return listePred;
		}


		public void remove(Boid b) {
			// Boid does not override equals, so this removes that exact object and does nothing if
			// it is absent.
			boids.remove(b);
		}

		public int number() {
			return boids.size();
		}

		public void run() {
			// Computed before render because render draws the marker at this cached point.
			wCenter =wildebeestCenter();
			this.render();
			// Index loop over the live list, since a boid's update may remove it from boids during
			// this pass; an iterator-based loop would throw ConcurrentModificationException.
			for (int i = 0; i < boids.size(); i++) {
				Boid b = boids.get(i);
				// Each boid gets the whole list, predators and both prey species included.
				b.run(boids);
			}

		}


		/**
		 * Counted by type flags on the full list; a StudyCheetah counts here because it inherits
		 * isCheetah.
		 */
		public int NumberOfCheetahs() {
			int c=0;
			for(Boid b: boids){
				if(b.isCheetah()){
					c++;
				}
			}
			return c;
		}

		public int NumberOfZebras() {
			int c=0;
			for(Boid b: boids){
				if(b.isZebra()){
					c++;
				}
			}
			return c;
		}

		public int NumberOfWildebeests() {
			int c=0;
			for(Boid b: boids){
				if(b.isWildebeest()){
					c++;
				}
			}
			return c;
		}

		public int size(){
			return boids.size();
		}




		/**
		 * No duplicate check; the new boid runs last in each frame.
		 */
		public void addBoid(Boid b) {
			boids.add(b);
		}

		float rz=4.0f;
		/**
		 * Draws a diamond marking the wildebeest centre, turned by the heading of the centre's
		 * position vector measured from the window origin.
		 */
		public void render(){
			PVector position=this.wCenter;
			float theta = position.heading() + radians(90);
			fill(185,42,76);

			stroke(7);
			pushMatrix();
			translate(position.x, position.y);
			rotate(theta);
			beginShape(QUAD);
			vertex(0, -rz*2);
			vertex(-rz*2, 0);
			vertex(0, rz*2);
			vertex(rz*2, 0);
			endShape();
			popMatrix();  
		}

	}


	/**
	 * Base animal: behavior accumulates steering forces in acceleration, update turns them into
	 * motion once per frame, borders wraps the position and render draws it; run calls these in
	 * that fixed order.
	 */
	abstract class Boid { 
		PVector position, velocity, acceleration; 
		float r;
		float maxforce;
		float maxspeed;
		boolean alive;
		float rangeVision;
		float x, y;
		float rangeAudition;
		/**
		 * Frames run since creation or since a cheetah's last kill; the cheetah uses it as its
		 * hunger clock.
		 */
		int timeAlive=0;
		boolean isTargeted;
		PVector direction=velocity;
		/**
		 * Frames run while alive; StatTracker reads it once the boid is dead.
		 */
		int lifetime;

		Boid(float x, float y, float r, float maxforce, 
				float maxspeed, float rangeVision,  float rangeAudition) { 

			acceleration = new PVector(0, 0);

			// Each boid starts moving at unit speed in a random direction.
			float angle = random(TWO_PI);
			velocity = new PVector(cos(angle), sin(angle));

			this.x = x;
			this.y = y;

			position = new PVector(x, y);
			this.r = r;
			this.maxspeed = maxspeed;
			this.maxforce = maxforce;
			this.rangeVision = rangeVision;
			this.alive = true;
			this.rangeAudition = rangeAudition;

			this.lifetime = 0;

		} 

		/**
		 * Only marks the boid; it leaves the savana in its own next update.
		 */
		public void killed() {
			this.alive=false;
			this.isTargeted=false;
		}
		public void run(ArrayList<Boid> boids) {
			if (this.alive) {
				lifetime++;
			}
			// timeAlive advances even on a run after death, while lifetime stops.
			timeAlive++;
			this.behavior(boids);
			update();
			borders();
			render();
		} 
		public void applyForce(PVector force) {
			// Forces add up until update uses and zeroes acceleration.
			acceleration.add(force); }

		public void stayStill() {
			acceleration.mult(0);
			velocity.mult(0);
		} 

		public float distTo(Boid b) {
			return PVector.sub(b.position, position).mag();
		} 

		public float distanceTo(PVector p) {
			return PVector.sub(p, position).mag(); 
		} 

		public abstract void render(); 
		public abstract void behavior(ArrayList<Boid> boids);  
		public void update() {       

			// Velocity is capped at maxspeed after adding the summed forces.
			velocity.add(acceleration); 
			velocity.limit(maxspeed); 
			position.add(velocity);        
			// Zeroed so forces from this frame are not applied again next frame.
			acceleration.mult(0);       

			// After removal run still calls borders and render, so a dead boid is drawn in this
			// last frame.
			if (!alive) {
				savana.remove(this);
			}
		} 

		public boolean isAlive() {
			return alive; 
		} 

		/**
		 * Desired is full speed toward the target and steer is the change from the current
		 * velocity, capped at maxforce; e.g. velocity (0, 3), target straight right and maxspeed 3
		 * give (3, -3) before capping.
		 */
		public PVector seek(PVector target) {
			PVector desired = PVector.sub(target, position);
			// normalize leaves a zero vector zero, so a target at the boid's own position gives
			// desired (0, 0).
			desired.normalize();
			desired.mult(maxspeed);


			PVector steer = PVector.sub(desired, velocity);
			steer.limit(maxforce);

			return steer;
		} 

		// wrap around the simulation area (left three quarters of the window)
		public void borders() {
			// The world spans x from 0 to width*0.75-5, 955 in the 1280 window, so boids never
			// enter the panel; leaving one side by more than r places them just past the other
			// side.
			if (position.x < -r){
				position.x = width*0.75f+r-5;
			}
			if (position.y < -r) {
				position.y = height+r;
			}
			if (position.x > width*0.75f-5+r){
				position.x = -r;
			}
			if (position.y > height+r) {
				position.y = -r;
			}

		} 

		public abstract boolean isSameSpecies(Boid otherBoid);

		public abstract PVector separate(ArrayList<Boid> boids); 
		public abstract PVector align(ArrayList<Boid> boids); 
		public abstract PVector cohesion(ArrayList<Boid> boids);

		public boolean isZebra() {
			return false;
		}

		public boolean isPredator() {
			return false;
		}

		public boolean isPrey() {
			return false;
		}

		public boolean isCheetah() {
			return false;
		}

		public boolean isWildebeest() {
			return false;
		}


	}


	/**
	 * Flocking prey: behavior combines separation, alignment and cohesion with fixed weights and
	 * flags prey with fewer than three close neighbours as isolated, which wildebeest rendering
	 * and cheetah targeting read.
	 */
	abstract class Prey extends Boid {
		/**
		 * Half-angle in radians of the sight cone used by canBeSeen.
		 */
		float alpha=2.617994f;
		float desiredSeparationPrey;
		float desiredSeparationPredator;
		boolean isTargeted=false;
		boolean isIsolated=false;

		Prey(float x, float y, float r, float 
				maxforce, float maxspeed, float rangeVision,  float rangeAudition) {
			super(x, y, r, maxforce, maxspeed, rangeVision,rangeAudition);
			this.desiredSeparationPrey = 25.0f;
			// Any predator within 2000 px triggers separation, more than the diagonal of the 955
			// by 720 world, so every predator repels every prey.
			this.desiredSeparationPredator=2000f;
		} 

		public boolean isPrey() { 
			return true;
		} 

		/**
		 * Visible when within rangeVision and at most alpha radians from the heading.
		 */
		public boolean canBeSeen(Boid b){
			// copy keeps sub from changing the other boid's position.
			PVector P=b.position.copy();  
			PVector delta= P.sub(position);

			float dist=delta.mag(); 
			if(dist>rangeVision){
				return false;}
			else{

				float beta=abs(PVector.angleBetween(velocity,delta));
				// PI - gamma reduces to alpha, so the test below compares beta with alpha.
				float gamma=PI-alpha;
				if(beta>(PI-(gamma))){
					return false;
				}
				else{return true;}
			}
		}
		/**
		 * Hearing has no direction, only range.
		 */
		public boolean canBeHeard(Boid b){
			PVector P=b.position.copy();
			PVector delta=P.sub(position);
			float dist=delta.mag();
			if(dist>rangeAudition){
				return false;
			}else{return true;}

		}
		/**
		 * Counts other prey within 5*r, 10 px for both prey types; this prey is removed from a
		 * fresh list from getPreys, leaving the savana list untouched.
		 */
		public int numberOfNeighboors(){ 
			ArrayList<Prey> preys=savana.getPreys();
			preys.remove(this);
			int i=0;
			for(Prey p: preys){
				if(distTo(p)<(5)*r) {
					i++;
				}
			}
			return i;
		}
		public void behavior(ArrayList<Boid> boids) {
			PVector sep = separate(boids);
			PVector ali = align(boids);
			PVector coh = cohesion(boids);

			// The two tests cover every count, so isIsolated is refreshed each frame: 0 to 2
			// neighbours mark the prey isolated.
			if(numberOfNeighboors()<3){isIsolated=true;}
			if(numberOfNeighboors()>2){isIsolated=false;}

			// Separation dominates the weighted sum.
			sep.mult(1.5f);
			ali.mult(0.5f);
			coh.mult(0.3f);

			applyForce(sep);
			applyForce(ali);
			applyForce(coh);
		}

		public PVector align(ArrayList<Boid> boids) {

			// Aligns with every boid in range, predators and other species too.
			float neighbordist = rangeVision;
			PVector sum = new PVector(0, 0);
			int count = 0;

			for (Boid other : boids) {
				float d = PVector.dist(position, other.position);

				// d > 0 skips the boid itself and any boid at exactly the same point.
				if (d > 0 && d < neighbordist) {
					sum.add(other.velocity);
					count++;
				}else{
					if(this.isPrey()){
						float alignementPourcentage=desireAssociation/100;
						if(d>0&&d<neighbordist){
							sum.add(PVector.mult(other.velocity, alignementPourcentage));
							count++;
						}
					}
				}  
			}

			// The average heading is scaled to full speed, then steered toward as in seek.
			if (count > 0) {
				sum.div(count);
				sum.normalize();
				sum.mult(maxspeed);
				PVector steer = PVector.sub(sum, velocity);
				steer.limit(maxforce);
				return steer;
			}  
			else { 
				return new PVector(0, 0);
			}
		}

		public PVector cohesion(ArrayList<Boid> boids) {  

			float neighbordist = rangeVision;
			PVector sum = new PVector(0, 0); 

			int count = 0;

			for (Boid other : boids) {
				// Without association only same-species boids pull; with a nonzero association
				// every boid in range counts, predators included.
				if(this.isSameSpecies(other) || (desireAssociation!=0&& this.isPrey())){
					float d = PVector.dist(position, other.position);

					if (d > 0 && d < neighbordist) {
						sum.add(other.position);
						count++;
					}   
				}
			}

			// sum becomes the mean position of the counted boids, passed to seek.
			if (count > 0) {
				sum.div(count);
				return seek (sum);
			} 
			else { 
				return new PVector(0, 0);  
			} 
		}   

		public PVector separate(ArrayList<Boid> boids) {   

			// Set per call, then overwritten by each boid's type: prey use 25 px and predators
			// 2000 px.
			float desiredseparation = 25.0f;
			PVector steer = new PVector(0, 0, 0);
			int count = 0;

			for (Boid other : boids) {
				if(other.isPrey()){desiredseparation=desiredSeparationPrey;}
				if(other.isPredator()){desiredseparation=desiredSeparationPredator;}

				float d = PVector.dist(position, other.position);

				if ((d > 0) && (d < desiredseparation)) {

					PVector diff = PVector.sub(position, other.position);
					diff.normalize();
					// Normalizing then dividing by d weights nearer boids more: a neighbour 10 px
					// away pushes with magnitude 0.1, one 20 px away with 0.05.
					diff.div(d);

					steer.add(diff);
					count++;
				}
			} 

			if (count > 0) {
				steer.div(count);
			}

			// With no boid close enough steer stays zero and is returned unchanged.
			if (steer.mag() > 0) {   

				steer.normalize();
				steer.mult(maxspeed);
				steer.sub(velocity);
				steer.limit(maxforce);
			}

			return steer;
		}
	}


	/**
	 * Hunting base: adds a narrower sight cone, a hearing range and closestPrey targeting; its
	 * flocking forces are all zero, so predators move only by their own behavior.
	 */
	abstract class Predator extends Boid {
		ArrayList<Prey> Eaten;
		float dMinKill;
		/**
		 * Full cone width; canBeSeen allows alpha/2, PI/6 either side of the heading.
		 */
		float alpha=PI/3;
		boolean hasAPrey = false;
		/**
		 * Prey being chased; meaningful only while hasAPrey is true.
		 */
		Prey target;
		float energy;
		float initialEnergy = 1;
		int starvingTime = 1000;
		boolean starving = false;
		boolean isTargeted=false;

		Predator(float x, float y, float r, float 
				maxforce, float maxspeed, float rangeVision, float dMinKill,  float rangeAudition) {
			super(x, y, r, maxforce, maxspeed, rangeVision, rangeAudition);
			this.dMinKill = dMinKill;
		}

		public boolean isPredator() { 
			return true;
		} 
		public boolean canBeSeen(Prey b){
			PVector P=b.position.copy();  
			PVector delta= P.sub(position);

			float dist=delta.mag(); 
			if(dist>rangeVision){return false;}
			else{

				float beta=abs(PVector.angleBetween(velocity,delta));

				if(beta>alpha/2){
					return false;
				}
				else{return true;}

			}
		}

		public float energyDecreasement(){
			return 1 - timeAlive/starvingTime;
		}


		public void starvation(){
			if(energyDecreasement()<0.5){starving=true;}
		}
		public boolean canBeHeard(Prey b){
			PVector P=b.position.copy();
			PVector delta= P.sub(position);
			float dist=delta.mag();

			if(dist>rangeAudition){return false;}
			return true;    
		}
		/**
		 * Requires a non-empty list since it reads index 0; ties in distance go to a wildebeest.
		 */
		public Prey closestPrey(ArrayList<Prey> preys){

			float dMin=(PVector.sub(position, preys.get(0).position)).mag();
			int imin=0;
			for(int i=0;i<preys.size();i++){
				Prey p=preys.get(i);
				if(((PVector.sub(position, p.position)).mag())<dMin 
						|| (((PVector.sub(position, p.position)).mag())==dMin && p.isWildebeest())){
					dMin=(PVector.sub(position, p.position)).mag();
					imin=i;
				}
			}
			// Because of this side effect, the cheetah chases the result of findATarget next frame
			// even when no prey passes its visibility test.
			hasAPrey=true;
			return preys.get(imin);
		}


		public float distanceToPrey(Prey p){
			return (PVector.sub(this.position, p.position)).mag();
		}

		public float distanceToClosestPrey(ArrayList<Prey> preys){
			return distanceToPrey(closestPrey(preys));
		}         
		/**
		 * Predators do not flock.
		 */
		public PVector separate(ArrayList<Boid> boids){
			return new PVector(0,0);
		}

		public PVector align(ArrayList<Boid> boids){
			return new PVector(0,0);
		}

		public PVector cohesion(ArrayList<Boid> boids){
			return new PVector(0,0);
		}

	}


	/**
	 * Cheetah: rests while fresh or when no prey exist, otherwise drifts toward the wildebeest
	 * centre and picks a target, then chases it until within dMinKill; each kill resets its hunger
	 * clock, and it dies once timeAlive passes starvingTime without one.
	 */
	class Cheetah extends Predator{

		/**
		 * Shadows Boid's field; canBeHeard, declared in Predator, reads the inherited field, set
		 * to 100 by the constructor.
		 */
		float rangeAudition=0;

		Cheetah(float x, float y) {

			// r 4, maxforce 0.05, maxspeed 3, vision 100, kill distance 30, hearing 100.
			super(x, y, 4.0f, 0.05f, 3.0f,100f,30,100f);
		}


		public void behavior(ArrayList<Boid> boids) {


			// Rests for the first 100 frames (0.1*1000) after spawning or after a kill; the prey
			// check also keeps findATarget from reading an empty list.
			if(timeAlive<0.1f*starvingTime || savana.getPreys().size()==0){
				stayStill();
			}else{
				if(!hasAPrey){
					PVector dir=seek(savana.wildebeestCenter());
					// Steers toward the wildebeest centre while searching.
					applyForce(dir.mult(1.0f));

					// Fallback target, chased next frame if no prey below passes the test, because
					// closestPrey already set hasAPrey.
					target=this.findATarget();
					for(Prey p : savana.getPreys()){
						// The first prey in list order that passes this test becomes target and is
						// marked targeted.
						if((canBeSeen(p)||canBeHeard(p)) && p.numberOfNeighboors()<3&&!p.isTargeted){
							// Printed before the assignment below, so it shows the fallback
							// target.
							println(this+" is seeing "+target);
							target=p;
							p.isTargeted=true;
							hasAPrey=true;
							break;

						}
					}
				}else{
					// target.position is read each frame, so the chase follows the prey as it
					// moves.
					PVector direction = seek(target.position);
					applyForce(direction);
					// Within 30 px the prey is killed; it is removed when it next runs update.
					if (distanceToPrey(target)<dMinKill) {
						target.killed();
						println("prey killed prey population remaining ="+savana.getPreys().size());
						hasAPrey = false;
						// Resets the hunger clock, which also restarts the 100-frame rest.
						this.timeAlive = 0;
						target.isTargeted=false;
						println("l'énergie est "+energy());
					}
				}
			}if(timeAlive>starvingTime){alive=false;}
		}



		public float energy() {
			return (this.starvingTime - this.timeAlive)
					/this.starvingTime;
		} 
		/**
		 * Unit vector at an angle of random(1000)/1000 of a full turn.
		 */
		public PVector randomVector(){
			float r=random(1000);
			float x=cos((r/1000)*2*PI);
			float y=sin((r/1000)*2*PI);
			PVector P=new PVector(x,y);
			return P;
		}

		/**
		 * Needs at least one prey, which behavior ensures. Since victim is the nearest of all
		 * prey, the isolated wildebeest is returned only when it is exactly as near.
		 */
		public Prey findATarget(){

			ArrayList<Prey> preys=savana.getPreys();
			Prey victim=this.closestPrey(preys);
			Prey isolatedVictim=savana.MostIsolateWildebeest();
			if(isolatedVictim==null || PVector.sub(position,victim.position).mag()<PVector.sub(position, isolatedVictim.position).mag()){
				return victim;
			}else{

				return isolatedVictim;}
		}




		@Override
		public void render() {
			float theta = velocity.heading() + radians(90);
			// Brighter red while hunting.
			if (this.hasAPrey) {
				fill(200.0f, 0, 0);
			}
			else{
				fill(100.0f,0,0);
			}

			noStroke();

			pushMatrix();
			translate(position.x, position.y);
			rotate(theta);

			beginShape(TRIANGLES);
			vertex(0, -r*2);
			vertex(-r, r*2);
			vertex(r, r*2);
			endShape();
			popMatrix();
		} 

		public boolean isSameSpecies(Boid otherBoid) {
			return otherBoid.isCheetah();
		}       
		@Override
		public boolean isCheetah() {
			return true;
		}


	}



	/**
	 * The fields declared here shadow Boid's, so inherited Boid and Prey code uses the constructor
	 * values (maxspeed 2, vision 100, hearing 100), while render reads this class's r.
	 */
	class Wildebeest extends Prey {
		float r = 2.0f;
		float maxforce = 0.01f;
		float maxspeed = 0;
		float rangeVision = 50f;

		boolean alive;
		float rangeAudition;

		Wildebeest(float x, float y) {
			// r 2, maxforce 0.03, maxspeed 2, vision 100, hearing 100.
			super(x, y, 2.0f, 0.03f, 2.0f,100.0f,100.0f);
		}
		@Override
		public void render() {
			float theta = velocity.heading() + radians(90);
			// Pink when isolated, blue otherwise; both branches draw the same diamond.
			if(isIsolated){
				fill(245, 198, 215);
				stroke(255);
				pushMatrix();
				translate(position.x, position.y);
				rotate(theta);
				beginShape(QUAD);
				vertex(0, -r*2);
				vertex(-r*2, 0);
				vertex(0, r*2); 
				vertex(r*2, 0);
				endShape();
				popMatrix();
			}
			if(!isIsolated){
				fill(14, 36, 173);
				stroke(255);
				pushMatrix();
				translate(position.x, position.y);
				rotate(theta);
				beginShape(QUAD);
				vertex(0, -r*2);
				vertex(-r*2, 0);
				vertex(0, r*2); 
				vertex(r*2, 0);
				endShape();
				popMatrix();
			}
		} 
		@Override
		public boolean isWildebeest() {
			return true;
		}
		@Override
		public boolean isSameSpecies(Boid otherBoid) {
			return otherBoid.isWildebeest();
		}     


	}

	/**
	 * Zebras flock with stronger alignment and cohesion than the Prey default and skip the
	 * isolation update, so isIsolated stays false for them.
	 */
	class Zebra extends Prey{
		Zebra(float x,float y){
			// r 2, maxforce 0.03, maxspeed 4, vision 500, hearing 100.
			super(x,y,2.0f,0.03f,4.0f,500f,100f);
		}
		@Override
		public void behavior(ArrayList<Boid>boids){
			PVector sep = separate(boids);
			PVector ali = align(boids);
			PVector coh = cohesion(boids);


			sep.mult(1.5f);
			ali.mult(1.0f);
			coh.mult(1.0f);

			applyForce(sep);
			applyForce(ali);
			applyForce(coh);
		}

		public void render() {
			float theta = velocity.heading() + radians(90);

			fill(0,128,0);
			stroke(255);
			pushMatrix();
			translate(position.x, position.y);
			rotate(theta);
			beginShape(TRIANGLES);
			vertex(0, -r*2);
			vertex(-r, r*2);
			vertex(r, r*2);

			endShape();
			popMatrix();   
		}
		@Override
		public boolean isZebra() {
			return true;
		}
		@Override
		public boolean isSameSpecies(Boid otherBoid) {
			return otherBoid.isZebra();
		}
	}

	/**
	 * Cheetah with the same behavior, drawn in yellow tones and showing its sight cone while
	 * searching.
	 */
	class StudyCheetah extends Cheetah {

		StudyCheetah(float x, float y) {
			super(x, y);
		}

		@Override
		public void render() {
			float theta = velocity.heading() + radians(90);
			if (this.hasAPrey) {
				fill(238.0f, 241.0f, 22.0f);
				noStroke();

				pushMatrix();
				translate(position.x, position.y);
				rotate(theta);

				beginShape(TRIANGLES);
				vertex(0, -r*2);
				vertex(-r, r*2);
				vertex(r, r*2);
				endShape();
				popMatrix();
			} else {
				fill(136.0f, 144.0f, 41.0f);
				noStroke();

				pushMatrix();
				translate(position.x, position.y);
				rotate(theta);

				// body plus the vision cone
				beginShape(TRIANGLES);
				vertex(0, -r*2);
				vertex(-r, r*2);
				vertex(r, r*2);
				vertex(0,-r*2);
				// With alpha PI/3 the outer points lie rangeVision*sin(PI/6) = 50 px to each side
				// and rangeVision*cos(PI/3) = 50 px ahead of the nose.
				vertex(sin((alpha/2))*rangeVision,(cos(alpha))*(-rangeVision)-r*2);
				vertex(-sin((alpha/2))*rangeVision,(cos(alpha))*(-rangeVision)-r*2);

				endShape();
				popMatrix();
			}
		}       
	}

	/**
	 * Graph that draws only its curve over a lead graph and reuses the lead's scale factors, so
	 * several series share one set of axes; the lead must be filled first, since its axisToDistort
	 * is set only by its own fillData.
	 */
	class TransparentGraph extends Graph {


		Graph leadGraph;


		TransparentGraph(PVector graphOrigin, int graphWidth, int graphHeight, int margin, 
				Graph leadGraph) {

			super(graphOrigin, graphWidth, graphHeight, margin);
			this.leadGraph = leadGraph;
		}

		TransparentGraph(int xCoord, int yCoord, int graphWidth, int graphHeight, int margin,
				Graph leadGraph) {

			super(xCoord, yCoord, graphWidth, graphHeight, margin);
			this.leadGraph = leadGraph;
		}

		/**
		 * No background, so the lead graph's box stays visible beneath.
		 */
		public void renderBackground() {}

		// scale factors are taken from the lead graph so curves share its axes
		public boolean[] refreshDistortion() {

			if(toggleLogging) { 
				System.out.println(printType() + " - Fetching distortion fields");
			}

			// Overrides Graph.refreshDistortion, which Graph.levelData calls, so this graph's data
			// is scaled by the lead's factors instead of its own maxima.
			float[] tmp = leadGraph.getDistortion();
			xDistortion = tmp[0];
			yDistortion = tmp[1];

			return leadGraph.getAxisToDistort();
		}

		public String printType() {
			return "TransparentGraph";
		}

	}

	/**
	 * Line graph: fillData stores two lists and scales them in place so the largest x and y fit
	 * graphWidth and graphHeight, and render draws a background box and the polyline from an
	 * origin at the bottom left.
	 */
	class Graph
	{

		boolean toggleLogging = false;
		int graphWidth;
		int graphHeight;
		int margin;
		/**
		 * Bottom-left corner of the plot area in window coordinates.
		 */
		PVector graphOrigin;
		int red = 50;
		int green = 50;
		int blue = 200;

		FloatList xData;
		FloatList yData;
		float xDistortion;
		float yDistortion;
		/**
		 * Which axes were scaled; read by TransparentGraph.
		 */
		boolean[] axisToDistort;

		boolean dataFilled;


		Graph(PVector graphOrigin, int graphWidth, int graphHeight, int margin) {

			this.graphOrigin = graphOrigin;
			this.graphWidth = graphWidth;
			this.graphHeight = graphHeight;
			this.margin = margin;

			dataFilled = false;
		}

		Graph(int graphOriginX, int graphOriginY, int graphWidth, int graphHeight, int margin) {

			this.graphOrigin = new PVector(graphOriginX, graphOriginY);
			this.graphWidth = graphWidth;
			this.graphHeight = graphHeight;
			this.margin = margin;

			dataFilled = false;
		}

		public boolean fillData(FloatList xData, FloatList yData) {

			if(toggleLogging) { 
				System.out.println(printType() + " - Filling data fields");
			}
			// Unequal lengths are rejected, keeping the earlier data.
			if(xData.size() != yData.size()) { return false; }

			// The lists are kept, not copied, and scaled in place, so callers pass lists they do
			// not need unscaled.
			this.xData = xData;
			// When one list is passed for both axes, y gets its own copy so scaling x does not
			// rescale it.
			if(xData == yData) {
				this.yData = yData.copy();
			} else {
				this.yData = yData;
			}
			levelData();
			dataFilled = true;

			return true;
		}

		public boolean fillXData(FloatList xData) { return fillData(xData, yData); }
		public boolean fillYData(FloatList yData) { return fillData(xData, yData); }

		private void levelData() {

			if(toggleLogging) { 
				System.out.println(printType() + " - Filling display data fields");
			}

			// Empty data is left unscaled; dataFilled is still set and renderCurve then draws
			// nothing.
			if(xData.size() == 0 || yData.size() == 0) { return; }

			distortData(refreshDistortion());
		}

		public boolean[] refreshDistortion() {

			if(toggleLogging) { 
				System.out.println(printType() + " - Refreshing distortion fields");
			}

			boolean[] res = new boolean[2];

			float maxX = xData.get(0);
			float maxY = yData.get(0);
			for(int i = 1; i < xData.size(); i++) {
				if(xData.get(i) > maxX) {
					maxX = xData.get(i);
				}
				if(yData.get(i) > maxY) {
					maxY = yData.get(i);
				}
			}

			// A zero maximum leaves that axis unscaled instead of dividing by zero; e.g. a largest
			// frameCount of 480 and width 240 give xDistortion 0.5.
			if(maxX != 0) {
				xDistortion = (graphWidth/maxX);
				res[0] = true;
			} else {
				res[0] = false;
			}
			if(maxY != 0) {
				yDistortion = (graphHeight/maxY);
				res[1] = true;
			} else {
				res[1] = false;
			}
			return res;
		}

		private void distortData(boolean[] axisToDistort) {

			if(toggleLogging) { 
				System.out.println(printType() + " - Refreshing display data fields");
			}

			// Each point is multiplied in place by the axis factor.
			for(int i = 0; i < xData.size(); i++) {
				if(axisToDistort[0]) {
					xData.mult(i, xDistortion);
				}
				if(axisToDistort[1]) {
					yData.mult(i, yDistortion);
				}
			}
			this.axisToDistort = axisToDistort;
		}

		public boolean[] getAxisToDistort() {
			return axisToDistort;
		}

		public float[] getDistortion() {
			float[] tmp = new float[2];
			tmp[0] = xDistortion;
			tmp[1] = yDistortion;
			return tmp;
		}

		public boolean render() {

			if(toggleLogging) { 
				System.out.println(printType() + " - Rendering");
			}

			renderBackground();
			if(dataFilled) {
				renderCurve();
				return true;
			}

			return false;
		}

		public void renderCurve() {

			stroke(red, green, blue);
			// Screen y grows downward, so values are subtracted from the origin to plot upward.
			for(int i = 0; i < xData.size()-1; i++) {
				line((int)graphOrigin.x + xData.get(i), (int)graphOrigin.y - yData.get(i),
						(int)graphOrigin.x + xData.get(i+1), (int)(graphOrigin.y) - yData.get(i+1));
			}
		}

		public void renderBackground() {
			fill(255);
			stroke(100);
			// The box covers the plot area plus margin on every side.
			rect((int)graphOrigin.x - margin, (int)(graphOrigin.y - graphHeight) - margin, graphWidth + 2*margin , graphHeight + 2*margin);
		}

		public void setCurveColor(int red, int green, int blue) {
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public String printType() {
			return "Graph";
		}
	}

	/**
	 * Samples population sizes and a running mean lifetime of dead boids at a fixed frame interval
	 * once started, keeps the full history in parallel lists, redraws it as overlaid graphs each
	 * frame and can write it to JSON.
	 */
	class StatTracker {

		private boolean toggleLogging = false;

		Savana savana;

		/**
		 * Frames since the last sample.
		 */
		private int frameDelta;
		private final int refreshRate;

		/**
		 * frameCount at each sample; appended together with the counts, so all history lists keep
		 * equal length.
		 */
		private FloatList graphAbsciss;
		boolean isStarted;

		private IntList entityCount;
		private IntList wildebeestCount;
		private IntList zebraCount;
		private IntList predatorCount;
		private FloatList lifetime;
		// number of refreshes in which a boid died: the weight of the running mean
		private int lifetimeSamples;


		/**
		 * Lifetimes of dead boids collected each frame until the next sample.
		 */
		private IntList tmpLifetime;


		StatTracker( Savana flock, int refreshRate) {
			this.savana = flock;
			this.refreshRate = refreshRate;

			frameDelta = 0;
			graphAbsciss = new FloatList();
			isStarted = false;
			entityCount = new IntList();
			wildebeestCount = new IntList();
			zebraCount = new IntList();
			predatorCount = new IntList();
			lifetime = new FloatList();
			tmpLifetime = new IntList();
		}

		public void refresh() {

			if(!isStarted) {return;}

			frameDelta++;
			// Collected every frame, before the rate check, so deaths between samples are not
			// missed.
			getLifetimes();
			if(frameDelta < refreshRate) {
				return;
			}
			if(toggleLogging) { 
				System.out.println("STATTRACKER - Refreshing, interation "
						+ str(frameCount/refreshRate));
			}
			fetchData();
			frameDelta = 0;
			// Appended after fetchData so the x list grows in step with the counts.
			graphAbsciss.append(frameCount);
		}

		public void fetchData() { 

			if(toggleLogging) { System.out.println("STATTRACKER - Fetching Data"); }

			fetchEntityCount();
			fetchWildebeestCount();
			fetchZebraCount();
			fetchPredatorCount();
			fetchLifetime();
		}

		public void startTracking() { 
			isStarted = true;
		}

		public void renderGraphs() {

			if(!isStarted) {return;}

			// Rebuilt each frame from the full history; the total count graph is filled first and
			// serves as lead, so its maximum, never below a subset's, fixes the scale for all four
			// curves.
			Graph entityCountGraph = new Graph(1000, 680, 240, 180, 25);
			FloatList FLentityCount = new FloatList();
			for(int i = 0; i < entityCount.size(); i++) {
				FLentityCount.append(entityCount.get(i));
			}
			// Copies are passed because fillData scales the lists in place.
			entityCountGraph.fillData(graphAbsciss.copy(), FLentityCount);


			TransparentGraph wildebeestCountGraph = new TransparentGraph(1000, 680, 240, 180, 25, entityCountGraph);
			wildebeestCountGraph.setCurveColor(245, 198, 215); 
			FloatList FLwildebeestCount = new FloatList();
			// Sized by entityCount since all count lists grow together.
			for(int i = 0; i < entityCount.size(); i++) {
				FLwildebeestCount.append(wildebeestCount.get(i));
			}
			wildebeestCountGraph.fillData(graphAbsciss.copy(), FLwildebeestCount);

			TransparentGraph zebraCountGraph = new TransparentGraph(1000, 680, 240, 180, 25, entityCountGraph);
			zebraCountGraph.setCurveColor(0,128,0);
			FloatList FLzebraCount = new FloatList();
			for(int i = 0; i < entityCount.size(); i++) {
				FLzebraCount.append(zebraCount.get(i));
			}
			zebraCountGraph.fillData(graphAbsciss.copy(), FLzebraCount);

			TransparentGraph predatorCountGraph = new TransparentGraph(1000, 680, 240, 180, 25, entityCountGraph);
			predatorCountGraph.setCurveColor(220, 50, 50); 
			FloatList FLpredatorCount = new FloatList();
			for(int i = 0; i < entityCount.size(); i++) {
				FLpredatorCount.append(predatorCount.get(i));
			}
			predatorCountGraph.fillData(graphAbsciss.copy(), FLpredatorCount);

			// The lead is drawn first so its white box sits under the overlaid curves.
			entityCountGraph.render();
			wildebeestCountGraph.render();
			zebraCountGraph.render();
			predatorCountGraph.render();
		}

		public boolean saveEntityCounts() {

			if(toggleLogging) { System.out.println("STATTRACKER - Saving Entity Counts"); }

			System.out.println("Saving");

			JSONObject json = entityCountsToJSON();

			try {
				if(toggleLogging) { System.out.println("STATTRACKER - Attempting to save JSON Entity Counts file"); }
				// saveJSONObject resolves the relative path against the sketch folder; any
				// exception reports false.
				saveJSONObject(json, "data/entityCounts.json");
				return true;
			} catch(Exception e) {
				return false;
			}
		}

		private JSONObject entityCountsToJSON() {

			if(toggleLogging) { System.out.println("STATTRACKER - Converting Entity Counts to JSON"); }

			if(toggleLogging) {printCounts();}

			JSONObject json = new JSONObject();
			// Keys are flat with an index suffix, e.g. entities0 and preys0; preys holds the
			// wildebeest counts and no zebra counts are written. lifetime has an entry for every
			// index, since fetchLifetime appends on each sample.
			for(int i = 0; i < entityCount.size(); i++) {
				json.setString("entities" + str(i), str(entityCount.get(i)));
				json.setString("preys" + str(i), str(wildebeestCount.get(i)));
				json.setString("predators" + str(i), str(predatorCount.get(i)));
				json.setString("lifetime" + str(i), str(lifetime.get(i)));
			}

			return json;
		}

		private void printCounts() {
			String entityCountStr = "entityCount : [ ";
			for(int i = 0; i < entityCount.size(); i++) {
				entityCountStr += str(entityCount.get(i)) + " , ";
			}
			System.out.println(entityCountStr);

			String wildebeestCountStr = "wildebeestCount : [ ";
			for(int i = 0; i < wildebeestCount.size(); i++) {
				wildebeestCountStr += str(wildebeestCount.get(i)) + " , ";
			}
			System.out.println(wildebeestCountStr);


			String predatorCountStr = "entityCount : [ ";
			for(int i = 0; i < predatorCount.size(); i++) {
				predatorCountStr += str(predatorCount.get(i)) + " , ";
			}
			System.out.println(predatorCount);
		}

		public void fetchEntityCount() { 
			if(toggleLogging) { System.out.println("STATTRACKER - Fetching Data - entityCount"); }
			// Counts all boids, including any marked dead but not yet removed.
			entityCount.append(savana.boids.size());
		}

		public void fetchWildebeestCount() { 
			if(toggleLogging) { System.out.println("STATTRACKER - Fetching Data - wildebeestCount"); }
			wildebeestCount.append(savana.getWildebeests().size()); 
		}

		public void fetchZebraCount() { 
			if(toggleLogging) { System.out.println("STATRACKER - Fetching Data - zebraCount"); }
			zebraCount.append(savana.getZebras().size()); }

		public void fetchPredatorCount() { 
			if(toggleLogging) { System.out.println("STATTRACKER - Fetching Data - predatorCount"); }
			predatorCount.append(savana.getPredators().size()); 
		}

		public void getLifetimes() {
			// Sees only boids that are dead but still listed; a dead boid stays in the list only
			// until its own next update removes it.
			for (Boid boid: savana.boids) {
				if (!boid.isAlive()) {
					tmpLifetime.append(boid.lifetime);
				}
			}
		}

		// running average of the lifetimes collected since the last refresh
		public void fetchLifetime() {
			if(toggleLogging) { System.out.println("STATRACKER - Fetching Data - lifeTime"); }
			float avg = 0;
			for(int i : tmpLifetime) {
				avg += i;
			}
			// With no deaths this yields NaN, but that case returns below before avg is used.
			avg /= tmpLifetime.size();
			int iterations = lifetime.size();
			if (tmpLifetime.size() == 0) {
				// No boid died since the last refresh, so the mean stays as it was (0 before any death).
				lifetime.append(iterations != 0 ? lifetime.get(iterations-1) : 0);
				return;
			}
			// Weighted mean where each sample with deaths counts once: e.g. a previous mean of 200
			// over 1 sample and a new avg of 400 give (1*200+400)/2 = 300.
			if (lifetimeSamples != 0) {
				lifetime.append((lifetimeSamples * lifetime.get(iterations-1) + avg) / (lifetimeSamples+1));
			}
			else {
				lifetime.append(avg);
			}
			lifetimeSamples++;
			// Cleared so the next sample uses only new deaths.
			tmpLifetime.clear();
		}
	}
	// Processing calls exit() for Esc and for the window's close button.
	@Override
	public void exit(){
		// Saved before super.exit so the history is written before the sketch stops.
		statTracker.saveEntityCounts();
		super.exit();
	}

	@Override
	public void settings(){
		// Processing requires size() in settings() when the sketch runs as a plain Java
		// application.
		size(1280, 720); 
	}
	
	static public void main(String[] passedArgs) {
		// PApplet.main takes the sketch class name first, with any extra arguments after it.
		String[] appletArgs = new String[] { "Flocking" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
