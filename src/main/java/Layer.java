/**
 * Represents one cell of a Scene as an AWT Component that holds a list of Region items and an
 * image built on first use. Most methods scan itemList by runtime type to find, hit-test, trigger,
 * toggle or reset items. The backward scans that stop early settle on the last matching item in
 * list order. The image comes from stored pixels, from decoding source at the scene's depth, or,
 * for linked layers, from decodeLayer, which patches the parent's pixels, caches the result and
 * lets the parent drop its own copy. Sound goes through the Scene's single clip slot, so starting
 * one layer's clip stops whatever was playing.
 */
class Layer extends java.awt.Component implements FrameListener {

	int transparentMask;
	int bottom;
	int pathMax;
	java.util.Vector path;
	boolean hasPath;
	/**
	 * Null when the constructor gets a capacity of zero or less; addItem then drops items, and
	 * every scan treats the layer as empty.
	 */
	java.util.Vector itemList = null;
	java.awt.Point origin;
	int index;
	int right;
	public NamedRef label;
	/**
	 * ARGB pixels laid out with the scene's tile width as the row stride; when set, getImage and
	 * decodeLayer use them instead of decoding source.
	 */
	private int pixels[];
	/**
	 * Marks a layer whose data is stored as patches over the parent's pixels; only such layers let
	 * releaseCache drop image and pixels.
	 */
	private boolean linked;
	private DataSource source;
	private java.awt.Image image;
	Scene scene;
	Layer parent;
	java.applet.AudioClip clip;
	/**
	 * Cleared by deactivate and set by setActive or triggerActive; in this class only isActive
	 * reads it.
	 */
	boolean active;

	public Layer(Scene scene, Layer parent, int index, int unused, int right, java.applet.AudioClip clip, int bottom, int transparentMask, boolean hasPath, int originX, int originY, int pathMax, java.util.Vector path, java.awt.Image image, int itemCapacity, DataSource source, boolean linked, int pixels[], NamedRef label) {
		this.scene = scene;
		this.parent = parent;
		this.index = index;
		this.right = right;
		this.clip = clip;
		this.bottom = bottom;
		this.transparentMask = transparentMask;
		this.hasPath = hasPath;
		origin = new java.awt.Point(originX, originY);
		this.pathMax = pathMax;
		this.path = path;
		this.image = image;
		if (itemCapacity > 0)
			itemList = new java.util.Vector(itemCapacity);
		else
			itemList = null;
		this.source = source;
		this.linked = linked;
		this.pixels = pixels;
		this.label = label;
		active = false;
	}

	void addItem(Region item) {
		if (itemList != null)
			itemList.addElement(item);
	}

	/**
	 * Resets each ShapeElement and rewinds each PolyShape; other item types keep their state.
	 */
	void deactivate() {
		active = false;
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof ShapeElement) {
					((ShapeElement) item).reset();
				} else if (item instanceof PolyShape) {
					((PolyShape) item).rewind();
				}
			}

		}
	}

	/**
	 * Returns the first item in list order of any of the five marker types, or null;
	 * Scene.countMarkers and sumWeights classify cells by this result.
	 */
	Region findMarker() {
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof ParamShape || item instanceof TextLabel || item instanceof ImageWithRef || item instanceof Sprite || item instanceof ImageDraw) {
					return item;
				}
			}

		}
		return null;
	}

	/**
	 * A missing handle and a stored value of 0 both give 0.
	 */
	int getValueAt(int index) {
		ImageAnimation group = findHandle(index);
		if (group != null)
			return group.value;
		else
			return 0;
	}

	/**
	 * Scans every item forwards without stopping, so the last TextBox or ShapeList in list order
	 * that contains the point wins. TextBox bounds are inclusive: left 10 and right 19 give a
	 * Rectangle of width 10 that covers x from 10 to 19.
	 */
	Region hitItem(java.awt.Point point) {
		Region result = null;
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof TextBox) {
					java.awt.Rectangle bounds = new java.awt.Rectangle(item.left, item.top, item.right - item.left + 1, item.bottom - item.top + 1);
					if (bounds.contains(point))
						result = item;
					// A TextBox is never also tested as a ShapeList.
					continue;
				}
				if (item instanceof ShapeList && ((ShapeList) item).contains(point))
					result = item;
			}

		}
		return result;
	}

	/**
	 * Scans backwards and stops at the first hit, which among text boxes is the same one hitItem
	 * finds: the last in list order that contains the point.
	 */
	TextBox hitBox(java.awt.Point point) {
		if (itemList != null) {
			for (int idx = itemList.size() - 1; idx >= 0; idx--) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof TextBox) {
					java.awt.Rectangle bounds = new java.awt.Rectangle(item.left, item.top, item.right - item.left + 1, item.bottom - item.top + 1);
					if (bounds.contains(point))
						return (TextBox) item;
				}
			}

		}
		return null;
	}

	// Returns the first PolyShape after the given one, or the first one when none is given.
	PolyShape nextItem(PolyShape polyshape) {
		boolean passed = false;
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof PolyShape) {
					// A null argument returns the first PolyShape; null comes back when the given
					// shape is the last PolyShape or is not in the list.
					if (polyshape == null || passed) {
						return (PolyShape) item;
					}
					if (item == polyshape)
						passed = true;
				}
			}

		}
		return null;
	}

	/**
	 * Gives the 1-based position among PolyShapes only: for PolyShape A, TextBox, PolyShape B,
	 * shape B gives 2. A null or absent shape gives -1.
	 */
	int indexOfItem(PolyShape polyshape) {
		int result = -1;
		if (polyshape == null)
			return result;
		int count = 0;
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof PolyShape) {
					count++;
					if (item == polyshape) {
						return count;
					}
				}
			}

		}
		return result;
	}

	/**
	 * Returns the first ImageAnimation in list order with a matching handle, or null.
	 */
	ImageAnimation findHandle(int handle) {
		if (itemList != null) {
			ImageAnimation group = null;
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof ImageAnimation) {
					group = (ImageAnimation) item;
					if (group.handle == handle)
						return group;
				}
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Tests each TextBox inclusively on both edges, the same area hitBox uses, and reports only
	 * whether any box matched.
	 */
	boolean containsPoint(java.awt.Point point) {
		if (itemList != null) {
			for (int idx = itemList.size() - 1; idx >= 0; idx--) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof TextBox) {
					if (point.x >= item.left && point.x <= item.right && point.y >= item.top && point.y <= item.bottom)
						return true;
				}
			}

		}
		return false;
	}

	boolean isActive() {
		return active;
	}

	/**
	 * Stops the Scene's current clip even when this layer has none, so a silent layer still cuts
	 * off a sound another layer started.
	 */
	public void playSound() {
		stopSound();
		if (clip != null) {
			scene.setClip(clip);
			scene.getClip().play();
		}
	}

	void setActive(boolean active) {
		this.active = active;
	}

	public void stopSound() {
		if (scene.getClip() != null) {
			scene.getClip().stop();
			scene.setClip(null);
		}
	}

	/**
	 * Triggers every FrameDelay whose inclusive bounds contain the point, not only the topmost
	 * one.
	 */
	void triggerAt(java.awt.Point triggerPoint) {
		if (itemList != null) {
			for (int idx = itemList.size() - 1; idx >= 0; idx--) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof FrameDelay) {
					FrameDelay marker = (FrameDelay) item;
					if (triggerPoint.x >= marker.left && triggerPoint.x <= marker.right && triggerPoint.y >= marker.top && triggerPoint.y <= marker.bottom)
						marker.trigger();
				}
			}

		}
	}

	// Highlights the topmost tile under the point and clears all others.
	void selectAt(java.awt.Point selectPoint) {
		boolean selected = false;
		if (itemList != null) {
			for (int idx = itemList.size() - 1; idx >= 0; idx--) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof TiledImage) {
					TiledImage tile = (TiledImage) item;
					if (!selected) {
						// Only the last tile in list order under the point is highlighted; tiles
						// that miss, and all tiles scanned after the hit, are cleared.
						if (selectPoint.x >= tile.left && selectPoint.x <= tile.right && selectPoint.y >= tile.top && selectPoint.y <= tile.bottom) {
							tile.highlighted = true;
							selected = true;
						} else {
							tile.highlighted = false;
						}
					} else {
						tile.highlighted = false;
					}
				}
			}

		}
	}

	/**
	 * Advances every CyclingShape and ToggleShape and returns true if at least one exists. It sets
	 * active when the given shape is in the list and not done, but never clears it.
	 */
	boolean triggerActive(PolyShape polyshape) {
		boolean triggered = false;
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof CyclingShape) {
					triggered = true;
					((CyclingShape) item).advanceCycle();
				} else if (item instanceof ToggleShape) {
					triggered = true;
					((ToggleShape) item).advance();
				} else if (item instanceof PolyShape && item == polyshape && !((PolyShape) item).isDone()) {
					active = true;
				}
			}

		}
		return triggered;
	}

	// Toggles the tile under the point; in exclusive mode only that tile stays checked.
	void toggleAt(java.awt.Point togglePoint) {
		DualImage controller = null;
		TiledImage selectedTile = null;
		if (itemList == null)
			return;
		// The backward scan keeps overwriting controller, so it ends on the first DualImage in
		// list order, while selectedTile is the last tile in list order under the point.
		for (int idx = itemList.size() - 1; idx >= 0; idx--) {
			Region item = (Region) itemList.elementAt(idx);
			if (item instanceof DualImage) {
				controller = (DualImage) item;
				continue;
			}
			if (item instanceof TiledImage && selectedTile == null && togglePoint.x >= item.left && togglePoint.x <= item.right && togglePoint.y >= item.top && togglePoint.y <= item.bottom)
				selectedTile = (TiledImage) item;
		}

		// Nothing changes unless the layer has a DualImage and the point hits a tile.
		if (controller == null || selectedTile == null)
			return;
		for (int idx = itemList.size() - 1; idx >= 0; idx--) {
			Region item = (Region) itemList.elementAt(idx);
			if (item instanceof TiledImage)
				if (item == selectedTile) {
					// Non-exclusive mode flips only the hit tile and leaves the rest alone;
					// exclusive mode sets the hit tile to checked, even if it already was, and
					// unchecks every other tile.
					if (!controller.exclusive) {
						((TiledImage) item).checked = !selectedTile.checked;
					} else {
						((TiledImage) item).checked = true;
					}
				} else if (controller.exclusive) {
					((TiledImage) item).checked = false;
				}
		}

	}

	protected void finalize() throws Throwable {
		scene = null;
		parent = null;
		path = null;
		itemList = null;
		image = null;
		clip = null;
		source = null;
		pixels = null;
	}

	/**
	 * Only linked layers drop image and pixels, and a later getImage or decodeLayer rebuilds them
	 * from the parent. Afterwards the runtime is asked to run finalization and collect garbage.
	 */
	void releaseCache() {
		if (linked) {
			image = null;
			pixels = null;
			Runtime.getRuntime().runFinalization();
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Returns the first ImageOutline in list order, or null.
	 */
	ImageOutline findGroup() {
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof ImageOutline) {
					return (ImageOutline) item;
				}
			}

		}
		return null;
	}

	/**
	 * Builds the image once and keeps it until releaseCache clears it. At depth 24 or 16 the order
	 * is stored pixels, then patch decoding for linked layers, then a full decode of source at
	 * that depth; any other depth always decodes an indexed image from source.
	 */
	java.awt.Image getImage() {
		if (image == null)
			if (scene.getDepth() == 24) {
				if (pixels != null) {
					image = createImage(new java.awt.image.MemoryImageSource(scene.getTileWidth(), scene.getTileHeight(), java.awt.image.ColorModel.getRGBdefault(), pixels, 0, scene.getTileWidth()));
				} else if (linked) {
					// decodeLayer also stores the pixels it builds, so a later rebuild does not
					// walk the parent chain again.
					int decodedPixels[] = decodeLayer();
					image = createImage(new java.awt.image.MemoryImageSource(scene.getTileWidth(), scene.getTileHeight(), java.awt.image.ColorModel.getRGBdefault(), decodedPixels, 0, scene.getTileWidth()));
				} else {
					image = scene.decodeImage24(source, scene.getTileWidth(), scene.getTileHeight());
				}
			} else

			if (scene.getDepth() == 16) {
				if (pixels != null) {
					image = createImage(new java.awt.image.MemoryImageSource(scene.getTileWidth(), scene.getTileHeight(), java.awt.image.ColorModel.getRGBdefault(), pixels, 0, scene.getTileWidth()));
				} else if (linked) {
					int decodedPixels[] = decodeLayer();
					image = createImage(new java.awt.image.MemoryImageSource(scene.getTileWidth(), scene.getTileHeight(), java.awt.image.ColorModel.getRGBdefault(), decodedPixels, 0, scene.getTileWidth()));
				} else {
					image = scene.decodeImage16(source, scene.getTileWidth(), scene.getTileHeight());
				}
			} else {
				image = scene.decodeIndexed(source, scene.getTileWidth(), scene.getTileHeight());
			}
		return image;
	}

	FilledShape findSlot() {
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof FilledShape) {
					return (FilledShape) item;
				}
			}

		}
		return null;
	}

	/**
	 * Returns the first DualImage in list order, or null; Scene.sumWeights reads its delay.
	 */
	DualImage findTile() {
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof DualImage)
					return (DualImage) item;
			}

		}
		return null;
	}

	ImageWithRef findSound() {
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof ImageWithRef) {
					return (ImageWithRef) item;
				}
			}

		}
		return null;
	}

	/**
	 * Ticks every ImageBlit, starting with the last in list order.
	 */
	void tickAll() {
		if (itemList != null) {
			for (int idx = itemList.size() - 1; idx >= 0; idx--) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof ImageBlit)
					((ImageBlit) item).tick();
			}

		}
	}

	/**
	 * True as soon as any PendingItem reports that it is pending.
	 */
	boolean hasPending() {
		if (itemList != null) {
			for (int idx = itemList.size() - 1; idx >= 0; idx--) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof PendingItem && ((PendingItem) item).isPending())
					return true;
			}

		}
		return false;
	}

	/**
	 * True when any CyclingShape exists, the same case in which triggerActive returns true.
	 */
	boolean hasItem() {
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof CyclingShape)
					return true;
			}

		}
		return false;
	}

	/**
	 * True when every TiledImage's checked flag equals its correct flag; a layer with no tiles or
	 * no item list counts as all checked.
	 */
	boolean allChecked() {
		if (itemList != null) {
			for (int idx = 0; idx < itemList.size(); idx++) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof TiledImage) {
					TiledImage tile = (TiledImage) item;
					if (tile.correct && !tile.checked || !tile.correct && tile.checked)
						return false;
				}
			}

			return true;
		} else {
			return true;
		}
	}

	/**
	 * Links each FrameDelay to every ImageBlit whose id equals its targetId, so several blits can
	 * share one marker; only items already in the list are linked.
	 */
	void resolveLinks() {
		if (itemList != null) {
			for (int i = itemList.size() - 1; i >= 0; i--) {
				Region item = (Region) itemList.elementAt(i);
				if (item instanceof FrameDelay) {
					FrameDelay marker = (FrameDelay) item;
					int targetIndex = marker.targetId;
					for (int j = itemList.size() - 1; j >= 0; j--) {
						Region target = (Region) itemList.elementAt(j);
						if (target instanceof ImageBlit && ((ImageBlit) target).id == targetIndex) {
							marker.addTarget((ImageBlit) target);
						}
					}

				}
			}

		}
	}

	// Builds this layer's pixels by applying its stored rectangle and point patches to the parent's pixels.
	int[] decodeLayer() {
		// Without cached pixels this starts from the parent's pixels and recurses upward, so the
		// parent chain must end in a layer whose pixels are set.
		if (pixels == null) {
			int result[] = parent.decodeLayer();
			DataSource src = new DataSource(source);
			// The data holds three sections, each led by a 4-byte count: rectangles, single pixels
			// and pixel pairs, all placed by 2-byte x and y.
			int count = scene.readInt(src);
			for (int i = 0; i < count; i++) {
				int ox = scene.readShort(src);
				int oy = scene.readShort(src);
				int lw = scene.readShort(src);
				int lh = scene.readShort(src);
				int data[];
				// Depth 24 reads 3 bytes per pixel; any other depth reads 16-bit pixels.
				if (scene.getDepth() == 24)
					data = scene.readPixels24(src, lw * lh);
				else
					data = scene.readPixels16(src, lw * lh);
				int srcIdx = 0;
				// Each patch row lands one tile width further on: with ox 3, oy 2, lw 4 and tile
				// width 10, rows start at index 23, then 33, each copying 4 pixels.
				int targetStride = scene.getTileWidth();
				int targetIdx = oy * targetStride + ox;
				for (int y = 0; y < lh; y++) {
					System.arraycopy(data, srcIdx, result, targetIdx, lw);
					srcIdx += lw;
					targetIdx += targetStride;
				}

			}

			count = scene.readInt(src);
			for (int i = 0; i < count; i++) {
				int ox = scene.readShort(src);
				int oy = scene.readShort(src);
				int data[];
				if (scene.getDepth() == 24)
					data = scene.readPixels24(src, 1);
				else
					data = scene.readPixels16(src, 1);
				System.arraycopy(data, 0, result, oy * scene.getTileWidth() + ox, 1);
			}

			count = scene.readInt(src);
			for (int i = 0; i < count; i++) {
				int ox = scene.readShort(src);
				int oy = scene.readShort(src);
				int data[];
				if (scene.getDepth() == 24)
					data = scene.readPixels24(src, 2);
				else
					data = scene.readPixels16(src, 2);
				// The two pixels go to horizontally adjacent positions starting at x, y.
				System.arraycopy(data, 0, result, oy * scene.getTileWidth() + ox, 2);
			}

			// Caches the result and lets a linked parent drop its own pixels, which this layer no
			// longer reads.
			pixels = result;
			parent.releaseCache();
			return result;
		} else {
			// Returns a copy so a child patching it cannot change this layer's cached pixels.
			int result[] = new int[pixels.length];
			System.arraycopy(pixels, 0, result, 0, pixels.length);
			return result;
		}
	}

	/**
	 * Unchecks every tile and leaves highlighting alone.
	 */
	void clearToggles() {
		if (itemList != null) {
			for (int idx = itemList.size() - 1; idx >= 0; idx--) {
				Region item = (Region) itemList.elementAt(idx);
				if (item instanceof TiledImage)
					((TiledImage) item).checked = false;
			}

		}
	}
}
