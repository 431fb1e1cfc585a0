/*
 * Hosts the device selector. A RecyclerView inside listContainer lists the layouts held by the
 * activity-scoped InputDeviceViewModel, and the tab, square, create and close buttons drive that
 * view model or a child KeyboardSquareFragment. Data moves in one direction: selectType and
 * showSquare ask the view model to load, its devices LiveData feeds DeviceAdapter.submit, and row
 * taps call back into the view model. deviceType and squareShown are shared state: picking a tab
 * while the square is shown rebuilds the square for the new type, and closing the square reloads
 * the list.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.databinding.DialogInputDeviceSelectBinding
import com.ixvonex.mohe_cloud_game.ui.viewmodel.InputDeviceViewModel
import session.UserSession

/**
 * The input-device selector page that the in-game menu opens over its tab: the game's keyboard or
 * gamepad layouts (official ones and the user's own). A tap uses one; the user's own can be
 * deleted, any can be copied, "新建键位" creates one, and "键位广场" swaps the list for the
 * KeyboardSquareFragment of the same type.
 */
class InputDeviceSelectContentFragment : Fragment() {
    interface OnDeviceSelectedListener {
        fun onDeviceSelected()
    }

    /**
     * Called only after the server accepts a layout; while null, nobody is told.
     */
    private var onDeviceSelectedListener: OnDeviceSelectedListener? = null
    private var _binding: DialogInputDeviceSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Being activity-scoped, the list and the layout in use are shared with the activity's other
     * pages.
     */
    private val viewModel: InputDeviceViewModel by activityViewModels()
    /**
     * Created with the fragment rather than the view, so the same adapter is attached to each new
     * RecyclerView.
     */
    private val adapter = DeviceAdapter()
    private var deviceType = KeyboardSquareFragment.KEYBOARD_DEVICE_TYPE
    private var squareShown = false

    fun setOnDeviceSelectedListener(listener: OnDeviceSelectedListener) {
        onDeviceSelectedListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogInputDeviceSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list view is the first child of listContainer, and showSquare later finds it by
        // index 0.
        binding.listContainer.addView(RecyclerView(requireContext()).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        })
        binding.tabKeyboard.setOnClickListener { selectType(KeyboardSquareFragment.KEYBOARD_DEVICE_TYPE) }
        binding.tabGamepad.setOnClickListener { selectType(KeyboardSquareFragment.GAMEPAD_DEVICE_TYPE) }
        // One button switches back and forth between the square and the list.
        binding.tvSquare.setOnClickListener { showSquare(!squareShown) }
        binding.tvCreate.setOnClickListener { viewModel.createDevice(deviceType) }
        binding.ivClose.setOnClickListener { DialogDismissHandler(this).onDialogDismiss() }
        // Observed with the view lifecycle, so updates stop reaching the adapter once the view is
        // gone.
        viewModel.devices.observe(viewLifecycleOwner) { adapter.submit(it) }
        // Applies the remembered type, keyboard at first, so the tab colours and the first load
        // agree with it.
        selectType(deviceType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The list of the new type is loaded even while the square covers it, so it is current when
     * the square closes. showSquare(true) then swaps the old square for one of the new type.
     */
    private fun selectType(type: Int) {
        deviceType = type
        val selected = ContextCompat.getColor(requireContext(), R.color.color_22C992)
        val normal = ContextCompat.getColor(requireContext(), android.R.color.white)
        binding.tvKeyboard.setTextColor(if (type == KeyboardSquareFragment.KEYBOARD_DEVICE_TYPE) selected else normal)
        binding.tvGamepad.setTextColor(if (type == KeyboardSquareFragment.GAMEPAD_DEVICE_TYPE) selected else normal)
        viewModel.loadDevices(type)
        if (squareShown) showSquare(true)
    }

    /** Shows the square of the current type over the list, or removes it and shows the list again. */
    private fun showSquare(show: Boolean) {
        squareShown = show
        binding.tvSquare.text = if (show) "我的键位" else "键位广场"
        // Hides or shows the list's RecyclerView, which was added first to the same container that
        // receives the square.
        binding.listContainer.getChildAt(0).visibility = if (show) View.GONE else View.VISIBLE
        val transaction = childFragmentManager.beginTransaction()
        if (show) {
            val square = KeyboardSquareFragment.newInstance(deviceType)
            square.setDismissListener(DialogDismissHandler(this))
            // The tag lets the else branch find and remove this same square later.
            transaction.replace(binding.listContainer.id, square, SQUARE_TAG)
        } else {
            childFragmentManager.findFragmentByTag(SQUARE_TAG)?.let(transaction::remove)
        }
        // commitNow applies the change before it returns, so the square is already added or gone
        // when the next line runs.
        transaction.commitNow()
        // Closing the square reloads the list, which may have changed while the square was shown.
        if (!show) viewModel.loadDevices(deviceType)
    }

    private fun use(device: InputDeviceDto) {
        // onDeviceSelected runs only after the server accepts the layout; on failure the view
        // model shows the error and the listener is not called.
        viewModel.useDevice(device) { onDeviceSelectedListener?.onDeviceSelected() }
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var devices = emptyList<InputDeviceDto>()

        fun submit(list: List<InputDeviceDto>) {
            devices = list
            // Every submit redraws the whole list, and the in-use highlight is recomputed at the
            // same time.
            notifyDataSetChanged()
        }

        override fun getItemCount() = devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_input_device, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val device = devices[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_device_name).apply {
                text = device.name
                // Compared with the id in use at bind time, so the highlight moves only when rows
                // rebind, for example after the next submit.
                val inUse = device.id == viewModel.currentDeviceId()
                setTextColor(ContextCompat.getColor(context, if (inUse) R.color.color_22C992 else android.R.color.white))
            }
            view.setOnClickListener { use(device) }
            view.findViewById<View>(R.id.tv_device_copy).setOnClickListener { viewModel.copyDevice(device) }
            view.findViewById<View>(R.id.tv_device_delete).apply {
                // only the user's own layouts can be deleted; official ones belong to the game
                visibility = if (device.userId == UserSession.getUserId()) View.VISIBLE else View.GONE
                // Whether the row actually goes away depends on the server: on success the view
                // model reloads the list and clears the in-use id if it was this layout.
                setOnClickListener { viewModel.deleteDevice(device) }
            }
        }
    }

    companion object {
        private const val SQUARE_TAG = "keyboard_square"

        fun newInstance(): InputDeviceSelectContentFragment = InputDeviceSelectContentFragment()
    }
}
